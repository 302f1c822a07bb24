/*
 * Applies a server JSON response to the stored content config on the application coroutine scope,
 * and returns the launched Job so callers can wait for it or cancel it. Each of the three keys is
 * handled separately. A missing key leaves its stored value untouched, and a malformed one is
 * logged and skipped without stopping the others.
 */
@file:JvmName("CreConfigsKt")

package app.cre.config

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

fun handleUserConfig(response: JSONObject): Job {
    return BobbleCoreSDK.applicationScope.launch {
        // Movie gif related settings
        if (response.has("movieGifSettings")) {
            try {
                // The sub-object is passed on as its JSON text, not as a JSONObject.
                CreContentConfig.movieGifSettings.put(
                    response.getJSONObject("movieGifSettings").toString()
                )
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        // Sticker related settings
        if (response.has("stickerSettings")) {
            try {
                CreContentConfig.stickerSettings.put(
                    response.getJSONObject("stickerSettings").toString()
                )
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }

        if (response.has("typingContentIntentDetectionSettings")) {
            try {
                val value = response.getJSONObject("typingContentIntentDetectionSettings")
                if (value.has("enable")) {
                    // Only the enable flag is read, so an object without it leaves the stored
                    // boolean unchanged, and a non-boolean value throws into the catch below.
                    CreContentConfig.typingContentIntentDetectionSettings.put(value.getBoolean("enable"))
                }
            } catch (ex: Exception) {
                BLog.printStackTrace(ex)
            }
        }
    }
}
