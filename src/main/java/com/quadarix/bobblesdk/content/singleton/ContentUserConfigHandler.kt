/*
 * Reads a user-config JSON response and stores its optional fields in content and watermark
 * preferences. handleResponse checks each key separately, and each has its own try/catch, so a
 * missing or malformed value is logged and skipped without stopping the later keys. Text fields
 * for disabled accessories and expressions go through helpers that store "null" or empty input as
 * an empty string. A valid watermark is preloaded before its values are saved. Each preference
 * store is committed once, after all keys are handled.
 */
package com.quadarix.bobblesdk.content.singleton

import com.quadarix.bobblesdk.content_core.model.commondata.Watermark
import com.quadarix.bobblesdk.content.preferences.ContentPreferences
import com.quadarix.bobblesdk.content.preferences.WatermarkPreferences
import com.quadarix.bobblesdk.content_core.util.WatermarkManager
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

internal object ContentUserConfigHandler {

    /**
     * A key that is absent leaves its stored value as it was; for example, a response holding only
     * headShareMaleStickerId changes just the male sticker id.
     */
    fun handleResponse(response: JSONObject) {
        if (response.has("headShareMaleStickerId")) {
            try {
                // getInt throws when the value cannot be read as an int; the catch below logs it,
                // and the stored id stays the same.
                val stickerId = response.getInt("headShareMaleStickerId")
                ContentPreferences.getInstance().setHeadShareStickerId(Gender.MALE, stickerId)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("headShareFemaleStickerId")) {
            try {
                val stickerId = response.getInt("headShareFemaleStickerId")
                ContentPreferences.getInstance().setHeadShareStickerId(Gender.FEMALE, stickerId)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("defaultStickerWatermarkDetails")) {
            try {
                // If the value is not a JSON object, getJSONObject throws and no watermark setting
                // is changed.
                val jsonObject = response.getJSONObject("defaultStickerWatermarkDetails")
                applyWatermarkDetails(jsonObject)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("showFemaleHairBelowCharacterLayer")) {
            try {
                val showFemaleHairBelowCharacterLayer = response.getBoolean("showFemaleHairBelowCharacterLayer")
                ContentPreferences.getInstance().setShowFemaleHairBelowCharacterLayer(showFemaleHairBelowCharacterLayer)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        if (response.has("disableStickerAccessories")) {
            try {
                val string = response.getString("disableStickerAccessories")
                setStickerAccessoriesDisabled(string)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("disableStickerExpressionsV2")) {
            try {
                val string = response.getString("disableStickerExpressionsV2")
                setStickerExpressionsDisabled(string)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        val contentPreferences = ContentPreferences.getInstance()
        if (response.has("defaultStickerPacksApiRequestInterval")) {
            try {
                contentPreferences
                    .setDefaultStickerPacksApiRequestInterval(response.getLong("defaultStickerPacksApiRequestInterval"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Both commits run even when no key matched or every parse failed.
        ContentPreferences.getInstance().commit()
        WatermarkPreferences.getInstance().commit()
    }

    /**
     * Input that is "null" or empty is stored as an empty string, and any other text is stored as
     * it is.
     */
    private fun setStickerAccessoriesDisabled(disabledAccessories: String) {
        if ("null" == disabledAccessories || disabledAccessories.isEmpty()) {
            ContentPreferences.getInstance().setStickerAccessories("")
        } else {
            ContentPreferences.getInstance().setStickerAccessories(disabledAccessories)
        }
    }

    private fun setStickerExpressionsDisabled(disabledExpressions: String) {
        if ("null" == disabledExpressions || disabledExpressions.isEmpty()) {
            ContentPreferences.getInstance().setStickerExpressions("")
        } else {
            ContentPreferences.getInstance().setStickerExpressions(disabledExpressions)
        }
    }

    private fun applyWatermarkDetails(watermarkJSONObject: JSONObject) {
        // The object is turned back into a JSON string so Gson can map it onto Watermark.
        val watermark = BobbleCoreSDK.getGson().fromJson(watermarkJSONObject.toString(), Watermark::class.java)
        // If the watermark is not valid, both the preload and every watermark preference are
        // skipped.
        if (watermark.valid()) {
            watermark.url?.let {
                // runBlocking holds the calling thread until the preload finishes, and only then
                // are the preferences written.
                runBlocking {
                    WatermarkManager.preloadWatermark(it)
                }
            }
            with(WatermarkPreferences.getInstance()) {
                setUrl(watermark.url)
                setX(watermark.x)
                setY(watermark.y)
                setWidth(watermark.width)
            }
        }
    }
}
