package com.quadarix.bobblesdk.moviegif.data.datastore

import a1.e_2
import android.content.Context
import c1.b
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import d1.a
import d1.c
import d1.d
import d1.d_2
import d1.e
import d1.f
import do_.b
import do_.c
import do_.e
import do_.f
import uq.f
import uq.i_2
import uq.v

object MovieGifConfig {
    private val Context.dataStore: e_2<d_2> by b("movie_gif_config")
    private val directSharingKey = (a("enable_direct_sharing"))
    private val webpConversionKey = (a("enable_webp_conversion"))

    private val maxWebpSizeKey = (d("max_webp_size"))
    private val webpQualityKey= (c("webp_quality"))
    private val webpCompressionLevelKey = (d("webp_compression_level"))
    private val webpConversionTimeoutKey = (e("webp_conversion_timeout"))
    private val defaultWatermarkDetailsKey = (f("default_watermark_details"))

    suspend fun getDefaultWatermarkDetails() = MovieGifSDK.applicationContext.dataStore.data.map {
        runCatching {
            it[defaultWatermarkDetailsKey]
        }.getOrNull()
    }.map {
        // A missing value is parsed as an empty string. Any parse failure yields null instead of
        // throwing.
        runCatching {
            BobbleCoreSDK.moshi.c(WatermarkDetails.AnimatedWaterMarkDetails::class.java)
                .fromJson(it ?: "")
        }.getOrNull()
    }.f { emit(null) }.v()

    suspend fun setDefaultWatermarkDetails(details: String) {
        // Failures while storing or preloading are swallowed by runCatching, so callers get no
        // error.
        runCatching {
            var addDefaultWatermark: WatermarkDetails.AnimatedWaterMarkDetails?  = null
            try {
                addDefaultWatermark = BobbleCoreSDK.moshi.c(
                    WatermarkDetails.AnimatedWaterMarkDetails::class.java
                ).fromJson(details)
            } catch (e: Exception) {
                // Unparseable details are still stored; only the preload is skipped
            }
            // The raw string is written before the preload, so it stays stored even if the preload
            // fails.
            MovieGifSDK.applicationContext.dataStore.a {
                it.i(defaultWatermarkDetailsKey, details)
            }
            addDefaultWatermark?.preload()
        }
    }

    suspend fun removeWatermarkDetails() {
        MovieGifSDK.applicationContext.dataStore.a {
            it.remove(defaultWatermarkDetailsKey)
        }
    }

    /**
     * This reads the direct-sharing flag, not the WebP conversion flag.
     */
    suspend fun isWebpEnabled(): Boolean {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            it[directSharingKey] ?: false
        }.f { emit(false) }.v()
    }

    /**
     * WebP conversion counts as enabled only when direct sharing is also on. Both flags read as
     * false when unset.
     */
    suspend fun isWebpConversionEnabled(): Boolean {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            val isWebpEnabled  = it[directSharingKey] ?: false
            if (!isWebpEnabled) {
                return@map false
            }
            it[webpConversionKey] ?: false
        }.f { emit(false) }.v()
    }

    suspend fun enableDirectSharing() {
        MovieGifSDK.applicationContext.dataStore.a {
            it.i(directSharingKey, true)
        }
    }

    suspend fun disableDirectSharing() {
        MovieGifSDK.applicationContext.dataStore.a {
            it.i(directSharingKey, false)
        }
    }

    suspend fun getDirectSharingEnabledFlow() : i_2<Boolean> {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            it[directSharingKey] ?: false
        }.f { emit(false) }
    }

    suspend fun enableWebpConversion() {
        MovieGifSDK.applicationContext.dataStore.a {
            it.i(webpConversionKey, true)
        }
    }

    suspend fun disableWebpConversion() {
        MovieGifSDK.applicationContext.dataStore.a {
            it.i(webpConversionKey, false)
        }
    }

    suspend fun getMaxWebpSize(): Int {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored this gives 10 * 1000 = 10000, which is 10 KB in the bytes unit
            // setMaxWebpSize writes. The f block emits 5000 instead.
            it[maxWebpSizeKey] ?: 10 * 1000
        }.f { emit(5 * 1000) }.v()
    }

    suspend fun getWebpCompressionLevelFlow(): i_2<Int?> {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // A stored level is clamped to 0..6, so a stored 9 reads as 6. Nothing stored gives
            // null.
            it[webpCompressionLevelKey]?.coerceIn(0, 6)
        }.f { emit(null) }
    }

    suspend fun getWebpCompressionLevel(): Int {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored the level is 6.
            it[webpCompressionLevelKey] ?: 6
        }.f { emit(6) }.v().c(0).f(6)
    }

    suspend fun getWebpConversionTimeout() : Long {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored the timeout is 7000 ms.
            it[webpConversionTimeoutKey] ?: (7 * 1000L)
        }.f { emit(7000L) }.v()
    }

    suspend fun getWebpQuality() : Float {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored the quality is 75.
            it[webpQualityKey] ?: 75f
        }.f { emit(75f) }.v().b(0f).e(100f)
    }

    suspend fun setMaxWebpSize(sizeInKB: Int) {
        MovieGifSDK.applicationContext.dataStore.a {
            // Stored in bytes
            it.i(maxWebpSizeKey, sizeInKB * 1000)
        }
    }

    suspend fun setWebpQuality(quality: Float) {
        MovieGifSDK.applicationContext.dataStore.a {
            it.i(webpQualityKey, quality)
        }
    }

    suspend fun setWebpCompressionLevel(level: Int) {
        MovieGifSDK.applicationContext.dataStore.a {
            // The level is stored as given. Only getWebpCompressionLevelFlow clamps it, when
            // reading.
            it.i(webpCompressionLevelKey, level)
        }
    }

    suspend fun setWebpConversionTimeout(timeInMs: Long) {
        MovieGifSDK.applicationContext.dataStore.a {
            it.i(webpConversionTimeoutKey, timeInMs)
        }
    }
}
