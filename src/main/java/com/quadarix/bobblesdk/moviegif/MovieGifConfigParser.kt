/*
 * Reads up to three optional sections of a config JSON object (direct sharing, default watermark
 * and WebP export settings) and passes each value it finds to a MovieGifConfig setter. The
 * sections are processed in that order, and each is checked with has() before it is read. Any key
 * that is absent leaves the value already stored in MovieGifConfig unchanged.
 */
package com.quadarix.bobblesdk.moviegif

import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.handleAsStringOrElse
import com.quadarix.bobblesdk.moviegif.data.datastore.MovieGifConfig
import org.json.JSONObject

object MovieGifConfigParser {

    /**
     * Reads the movie GIF settings from the config [response] and stores them in [MovieGifConfig].
     * Each value is handled on its own, so one bad entry does not stop the others.
     */
    suspend fun handleConfig(response: JSONObject) {

        // The run block makes the response its receiver, so getJSONObject reads from it. If this
        // value is not a JSON object, getJSONObject throws and the outer catch skips all three
        // sharing keys together.
        response.takeIf { it.has("movieGifDirectSharingSettings") }?.run {
            try {
                val json = getJSONObject("movieGifDirectSharingSettings")
                // Inside this nested run the receiver is json, so getBoolean reads the nested
                // object and not the top-level response.
                json.takeIf { it.has("enable") }?.run {
                    try {
                        // org.json's getBoolean accepts a boolean or the strings "true" and
                        // "false" in any case. Any other value throws, so the stored flag stays as
                        // it was.
                        when (getBoolean("enable")) {
                            true -> MovieGifConfig.enableDirectSharing()
                            else -> MovieGifConfig.disableDirectSharing()
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                json.takeIf { it.has("enableClientSideWebpConversion") }?.run {
                    try {
                        when (getBoolean("enableClientSideWebpConversion")) {
                            true -> MovieGifConfig.enableWebpConversion()
                            else -> MovieGifConfig.disableWebpConversion()
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                json.takeIf { it.has("maxWebpFilesize") }?.run {
                    try {
                        // getInt throws when the value cannot be converted to an int, and then
                        // setMaxWebpSize is not called.
                        val size = getInt("maxWebpFilesize")
                        MovieGifConfig.setMaxWebpSize(size)
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        response.takeIf { it.has("defaultMovieGifWatermarkDetails") }?.run {
            try {
                val json = getJSONObject("defaultMovieGifWatermarkDetails")
                // The key and both callbacks are passed to handleAsStringOrElse, which decides
                // inside itself whether to remove the watermark details or set them.
                json.handleAsStringOrElse(
                    "animatedWatermarkDetails",
                    { MovieGifConfig.removeWatermarkDetails() },
                    MovieGifConfig::setDefaultWatermarkDetails
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        response.takeIf { it.has("movieGifWebpExportSettings") }?.run {
            try {
                val json = getJSONObject("movieGifWebpExportSettings")
                json.takeIf { it.has("compressionLevel") }?.run {
                    try {
                        MovieGifConfig.setWebpCompressionLevel(getInt("compressionLevel"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                json.takeIf { it.has("qualityLevel") }?.run {
                    try {
                        // The value is read as a double and narrowed to a float, so 0.85 is stored
                        // as 0.85f.
                        MovieGifConfig.setWebpQuality(getDouble("qualityLevel").toFloat())
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                json.takeIf { it.has("timeout") }?.run {
                    try {
                        // The timeout is passed through as a long with no range check or unit
                        // conversion.
                        MovieGifConfig.setWebpConversionTimeout(getLong("timeout"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }
}
