/*
 * Reads a Bigmoji config JSON response and copies each recognized key into the watermark
 * preferences, the Bigmoji data store or the repository. Nothing is read unless BigmojiSDK.isInit
 * is true. Most keys are checked with has() and parsed inside their own try/catch, so a missing or
 * malformed value is logged and skipped while the remaining keys are still handled. All watermark
 * preference setters run first and are followed by a single applyEdits() call, and the data-store
 * and repository updates come after it.
 */
package com.quadarix.bobblesdk.bigmoji

import com.quadarix.bobblesdk.bigmoji.domain.BigmojiRepository
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiDataStore
import com.quadarix.bobblesdk.bigmoji.preference.BigmojiWatermarkPrefs
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import com.quadarix.bobblesdk.core.utils.toStringList
import org.json.JSONObject

internal object BigmojiConfigParser {
    /**
     * Absent keys leave stored values untouched. The exceptions are animatedWatermarkDetails and
     * backgroundExcludedEmojis, where a missing key can clear what is stored.
     */
    suspend fun handleBigmojiConfig(response: JSONObject) {
        if (!BigmojiSDK.isInit) return
        if (response.has("transparentStickerMaxFilesize")) {
            try {
                val value = response.getLong("transparentStickerMaxFilesize")
                BigmojiWatermarkPrefs.setMaxShareSize(value)
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        if (response.has("watermarkMinEmojiWidth")) {
            try {
                val value = response.getInt("watermarkMinEmojiWidth")
                // The config sends an integer width, which is stored as a float, so 120 becomes
                // 120.0f.
                BigmojiWatermarkPrefs.setWatermarkWidthPosition(value.toFloat())
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        if (response.has("defaultEmojiStickerWatermarkDetails")) {
            // The outer try covers getJSONObject failing when the value is not an object. The
            // inner tries let enable and placements fail independently of each other.
            try {
                val details = response.getJSONObject("defaultEmojiStickerWatermarkDetails")
            if (details.has("enable")) {
                try { BigmojiWatermarkPrefs.setDefaultWatermarksEnabled(details.getBoolean("enable")) } catch (e: Exception) { BLog.printStackTrace(e) }
            }
            if (details.has("placements")) {
                try {
                    val placements = details.getJSONArray("placements")
                    // Placements are kept as the raw JSON array text and are not parsed here.
                    BigmojiWatermarkPrefs.setDefaultWatermarks(placements.toString())
                } catch (e: Exception) { BLog.printStackTrace(e) }
            }
            // If the details object lacks this key, any previously stored animated watermark
            // details are cleared. Otherwise the string value is passed to the block as it.
            details.handleAsStringOrElse("animatedWatermarkDetails", ifAbsent = {
                BigmojiWatermarkPrefs.clearAnimatedWatermarkDetails()
            }) {
                // A parse failure yields null instead of throwing. Preload is then skipped, and
                // null is what gets passed to the setter.
                val animatedWatermarkDetails = try {
                    BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java).fromJson(it)
                } catch (e: Exception) {
                    null
                }
                animatedWatermarkDetails?.preload()
                BigmojiWatermarkPrefs.setAnimatedWatermarkDetails(animatedWatermarkDetails)
            }
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        if (response.has("defaultWaterMark")) {
            try {
                val value = response.getString("defaultWaterMark")
                BigmojiWatermarkPrefs.setDefaultWatermark(value)
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        // This runs after every watermark setter above, including when some of them failed, so
        // whatever edits succeeded are applied together.
        BigmojiWatermarkPrefs.applyEdits()

        if (response.has("emojiStickerDetailsAPIInterval")) {
            try {
                // For example, a value of 300 is stored as 300000.
                val value = response.getLong("emojiStickerDetailsAPIInterval")
                // Interval arrives in seconds, stored in milliseconds
                BigmojiDataStore.apiRefreshIntervalInMs.put(value * 1000)
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        if (response.has("emojiStickersSettings")) {
            try {
                val settings = response.getJSONObject("emojiStickersSettings")
                if (settings.has("emojiPredictionMappingUrl")) {
                    try {
                        val url = settings.getString("emojiPredictionMappingUrl")
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log("BigmojiModule", "Received emojiPredictionMappingUrl: $url", null))
                        }
                        // The returned flag is only logged. A false result does not stop the
                        // ordering updates below.
                        val success: Boolean = BigmojiRepository.updatePredictedEmojiData(url)
                        if (LogKeeper.enabled) {
                            LogKeeper.addLog(LogKeeper.Log("BigmojiModule", "Saved, success: $success", null))
                        }
                    } catch (e: Exception) { BLog.printStackTrace(e) }
                }
                // typingState and nonTypingState each have their own try, so a malformed list for
                // one state still lets the other be saved.
                if (settings.has("orderingPriority")) {
                    try {
                        val priority = settings.getJSONObject("orderingPriority")
                        if (priority.has("typingState")) {
                            try {
                                val ts = priority.getJSONArray("typingState").toStringList()
                                BigmojiRepository.updateTypingStateOrdering(ts)
                            } catch (e: Exception) { BLog.printStackTrace(e) }
                        }
                        if (priority.has("nonTypingState")) {
                            try {
                                val nts = priority.getJSONArray("nonTypingState").toStringList()
                                BigmojiRepository.updateNonTypingStateOrdering(nts)
                            } catch (e: Exception) { BLog.printStackTrace(e) }
                        }
                    } catch (e: Exception) { BLog.printStackTrace(e) }
                }
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        if (response.has("defaultEmojis")) {
            try {
                val value = response.getString("defaultEmojis")
                BigmojiDataStore.topBarEmojiList.put(value)
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        if (response.has("promotionalEmojis")) {
            try {
                val value = response.getString("promotionalEmojis")
                BigmojiDataStore.brandedEmojiList.put(value)
            } catch (e: Exception) { BLog.printStackTrace(e) }
        }
        // When the key is missing, the stored list is cleared only if the seeded flag reads false.
        // When it is present, the server string replaces the stored list.
        response.handleAsStringOrElse("backgroundExcludedEmojis", ifAbsent = {
            if (BigmojiDataStore.areBackgroundExcludedEmojisSeeded.getOnce() == false) {
                BigmojiDataStore.backgroundExcludedEmojis.clearKey()
            }
        }) {
            BigmojiDataStore.backgroundExcludedEmojis.put(it)
            // After a server value is stored the flag is false, so a later response without this
            // key will clear that value.
            BigmojiDataStore.areBackgroundExcludedEmojisSeeded.put(false)
        }
    }
}
