/*
 * Copies recognised keys of a JSON config response into AnimatedStickerConfig setters, one key at
 * a time. Each key sits behind its own has check and try/catch, so a missing key leaves the stored
 * setting untouched and a wrongly typed value is only logged without stopping the keys after it.
 * handle is a suspend function, so callers must run it from a coroutine.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons

import com.quadarix.bobblesdk.animated_stickers.data.datastore.AnimatedStickerConfig
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import org.json.JSONObject

object AnimatedStickersConfigHandler {

    suspend fun handle(response: JSONObject) {
        // Animated Watermark Details Handling Config
        if (response.has("defaultGIFWatermarkDetails")) {
            // If this key is not a JSON object, getJSONObject throws and both nested settings
            // below are skipped together.
            try {
                response.getJSONObject("defaultGIFWatermarkDetails")
                    .apply {
                        if (has("url")) {
                            // A separate try lets a bad url still fall through to the watermark
                            // details handling.
                            try {
                                // Inside apply, getString reads from the nested object; this local
                                // shadows the outer response parameter.
                                val response = getString("url")

                                AnimatedStickerConfig.setDefaultWatermarkUrl(response)
                            } catch (ex: Exception) {
                                BLog.printStackTrace(ex)
                            }
                        }
                        // Passes a block that clears the stored details and a block that stores
                        // the received value; which one runs is decided inside
                        // handleAsStringOrElse.
                        handleAsStringOrElse(
                            "animatedWatermarkDetails",
                            {
                                AnimatedStickerConfig.clearAnimatedContentWatermarkDetails()
                            },
                            {
                                AnimatedStickerConfig.setAnimatedContentWatermarkDetails(it)
                            }
                        )
                    }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Default Animated Sticker Watermark Details
        if (response.has("defaultAnimatedStickerWatermarkDetails")) {
            try {
                val jsonObject =
                    response.getJSONObject("defaultAnimatedStickerWatermarkDetails")

                // The whole nested object is stored as one serialized JSON string rather than
                // field by field.
                AnimatedStickerConfig.setDefaultWatermarkDetails(jsonObject.toString())
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // GIF Packs API Request Interval
        if (response.has("defaultGifPacksApiRequestInterval")) {
            try {
                val interval =
                    response.getLong("defaultGifPacksApiRequestInterval")

                AnimatedStickerConfig.setDefaultAnimatedStickerPackIntervalInMs(interval)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Max File Size of a Transparent GIF
        if (response.has("transparentGifMaxFilesize")) {
            try {
                val maxWhatsappShareSizeInBytes =
                    response.getLong("transparentGifMaxFilesize")

                AnimatedStickerConfig.setMaxWhatsappShareSize(maxWhatsappShareSizeInBytes)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Whether Transparent GIF Sharing is enabled
        if (response.has("enableTransparentGifSharing")) {
            try {
                val useWebP =
                    response.getBoolean("enableTransparentGifSharing")

                AnimatedStickerConfig.setWaStickerMimeTypeSupported(useWebP)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Transparent GIF Quality Level
        if (response.has("transparentGifQualityLevel")) {
            try {
                val webpQuality =
                    response.getDouble("transparentGifQualityLevel").toFloat()

                AnimatedStickerConfig.setWebpQuality(webpQuality)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Transparent GIF Compression Level
        if (response.has("transparentGifCompressionLevel")) {
            try {
                val webpCompression =
                    response.getInt("transparentGifCompressionLevel")

                AnimatedStickerConfig.setWebpCompressionLevel(webpCompression)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

}
