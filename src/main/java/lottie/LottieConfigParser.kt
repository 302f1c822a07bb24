/*
 * Applies server config for bigmoji lottie animations. handleLottieUrlsResponse works in the
 * background: it caps the lottie cache to its configured size, then stores one row per emoji that
 * maps the emoji to its animation URL. parseBigmojiAnimationSettings copies each optional field of
 * the bigmojiAnimationSettings object into the matching preference store and saves it at once.
 * Both print and swallow any failure.
 */
package lottie

import app.prefs.AiUiPrefs
import app.prefs.ApiCallPrefs
import app.prefs.KillSwitchPrefs
import com.lorlemex.keyboard.database.room.AppDatabase
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Trims the lottie cache and saves the lottie url of each emoji in the room table.
 *
 * @param[response] The response holding the lottie urls
 */

fun handleLottieUrlsResponse(response: EmojiStickerResponse) {
    // Returns at once while the work runs later on the application scope, so callers cannot rely
    // on the rows existing when this returns.
    BobbleCoreSDK.applicationScope.launch {
        try {
            withContext(Dispatchers.IO) {
                // The cache is trimmed before any row is written, on the IO dispatcher.
                ResourceDownloader.restrictCacheDir(LottieCacheConfig.cacheKey, LottieCacheConfig.cacheSizeBytes)
                response.emojiStickerAnimations?.forEach { lottieUrls ->
                    lottieUrls?.let {
                        val emojis: List<String> = it.emojis
                        val lottieUrl = it.lottieAnimationURL
                        // Each emoji gets its own row with the shared URL, so an entry that lists
                        // three emojis stores three rows.
                        for (emoji in emojis) {
                            val lottieUrlsModel = LottieUrlsModel(emoji, lottieUrl)
                            AppDatabase.getInstance().lottieUrlsDao().store(lottieUrlsModel)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun parseBigmojiAnimationSettings(response: JSONObject) {
    // Without this key nothing changes, and any absent inner key leaves its preference untouched.
    if (response.has("bigmojiAnimationSettings")) {
        try {
            val animationSettings = response.getJSONObject(
                "bigmojiAnimationSettings"
            )

            if (animationSettings.has("enable")) {
                // Each value is saved right after it is set. If a later key has the wrong type and
                // throws, the earlier values stay saved and the rest are skipped.
                KillSwitchPrefs.getInstance()
                    .setLottieAnimationsEnabled(animationSettings.getBoolean("enable"))
                KillSwitchPrefs.getInstance().applyChanges()
            }

            if (animationSettings.has("enableForEmojiGrid")) {
                KillSwitchPrefs.getInstance()
                    .setLottieForEmojiGridEnabled(animationSettings.getBoolean("enableForEmojiGrid"))
                KillSwitchPrefs.getInstance().applyChanges()
            }

            if (animationSettings.has("enableForEmojiPanel")) {
                KillSwitchPrefs.getInstance()
                    .setLottieForEmojiPanelEnabled(animationSettings.getBoolean("enableForEmojiPanel"))
                KillSwitchPrefs.getInstance().applyChanges()
            }

            if (animationSettings.has("animationDuration")) {
                AiUiPrefs.getInstance()
                    .setLottiePlayDuration(animationSettings.getInt("animationDuration"))
                AiUiPrefs.getInstance().applyChanges()
            }

            if (animationSettings.has("requestInterval")) {
                ApiCallPrefs.getInstance()
                    .setLottieCallInterval(animationSettings.getLong("requestInterval"))
                ApiCallPrefs.getInstance().apply()
            }

            if (animationSettings.has("lottieAnimationSettings")) {
                val lottieAnimationSettings = animationSettings.getString("lottieAnimationSettings")
                LottieSettings.setLottieAnimationSettings(lottieAnimationSettings)
                LottieSettings.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
