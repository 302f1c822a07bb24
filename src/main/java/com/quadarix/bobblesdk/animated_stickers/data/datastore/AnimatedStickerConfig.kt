/*
 * Keeps animated-sticker settings in one Preferences DataStore, reached through the SDK's
 * application context. The two readers map the latest snapshot to one key's value, fall back to a
 * default when the key is absent, turn read errors into that same default, and return the first
 * emission. Each writer runs one transactional edit on one key.
 */
package com.quadarix.bobblesdk.animated_stickers.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal object AnimatedStickerConfig {

    /**
     * The delegate gives one DataStore per file name. Because every call goes through the same
     * application context, all methods here share that instance.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "animated_sticker_config")

    private val packsSeededKey = booleanPreferencesKey("is_packs_seeded")
    private val watermarkKey = stringPreferencesKey("watermark")
    private val packUpdateIntervalKey = longPreferencesKey("pack_update_interval")
    private val shareSizeKey = longPreferencesKey("share_size")
    private val webpQualityKey = floatPreferencesKey("webp_quality")
    private val webpCompressionLevelKey = intPreferencesKey("webp_compression_level")
    private val waStickerMimeKey = booleanPreferencesKey("enable_wa.sticker_mime")
    private val defaultWatermarkDetailsKey = stringPreferencesKey("default_watermark_details")
    private val animatedContentWatermarkDetailsKey = stringPreferencesKey("animated_content_watermark_details")

    // Default interval is 6 hours
    suspend fun getDefaultAnimatedStickerPackIntervalInMs(): Long {
        // 6 h × 60 min × 60 s × 1000 = 21,600,000 ms. The catch only handles errors from reading
        // the store and emits the same default, so first() never fails on a read error.
        return AnimatedStickersSDK.applicationContext.dataStore.data.map { it[packUpdateIntervalKey] ?: 21600000L }.catch {
            emit(21600000L)
        }.first()
    }

    suspend fun isPackSeeded(): Boolean {
        return AnimatedStickersSDK.applicationContext.dataStore.data.map {
            // An absent key means setPacksSeeded has never completed, so this reads as false.
            it[packsSeededKey] ?: false
        }.catch { emit(false) }.first()
    }

    /**
     * A string that fails to parse is dropped without a write, and the call returns a success
     * holding null. Exceptions from the edit or from preload become a failure.
     */
    suspend fun setAnimatedContentWatermarkDetails(animatedWatermarkDetails: String): Result<Unit?> {
        return runCatching {
            // Only details that parse as AnimatedWaterMarkDetails are stored.
            val watermarkImpl = try {
                val moshiJson = BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java)
                moshiJson.fromJson(animatedWatermarkDetails)
            } catch (e: Exception) {
                null
            }
            watermarkImpl?.let {
                // The raw JSON string is stored, not the parsed object, so any reader must parse
                // it again.
                AnimatedStickersSDK.applicationContext.dataStore.edit { prefs ->
                    prefs[animatedContentWatermarkDetailsKey] = animatedWatermarkDetails
                }

                // Preload runs only after the edit returns. If the write throws, preload is
                // skipped.
                watermarkImpl.preload()
            }
        }
    }

    suspend fun setWebpQuality(quality: Float) {
        // The range is inclusive, so 0 and 100 are stored. A value such as 150, or NaN, returns
        // silently with no write and no error.
        if (quality !in (0f..100f)) return
        AnimatedStickersSDK.applicationContext.dataStore.edit { prefs ->
            prefs[webpQualityKey] = quality
        }
    }

    /**
     * Removes the stored animated content watermark details.
     */
    suspend fun clearAnimatedContentWatermarkDetails() {
        AnimatedStickersSDK.applicationContext.dataStore.edit { prefs ->
            prefs.remove(animatedContentWatermarkDetailsKey)
        }
    }
    /**
     * No check is made here. Zero or negative values are stored and returned as-is by the getter.
     */
    suspend fun setDefaultAnimatedStickerPackIntervalInMs(timeInMs: Long) {
        AnimatedStickersSDK.applicationContext.dataStore.edit {
            it[packUpdateIntervalKey] = timeInMs
        }
    }

    suspend fun setDefaultWatermarkDetails(watermarkDetails: String) {
        AnimatedStickersSDK.applicationContext.dataStore.edit {
            it[defaultWatermarkDetailsKey] = watermarkDetails
        }
    }
    /**
     * This key is separate from the default watermark details key, and the two strings are stored
     * independently.
     */
    suspend fun setDefaultWatermarkUrl(url: String) {
        AnimatedStickersSDK.applicationContext.dataStore.edit {
            it[watermarkKey] = url
        }
    }

    suspend fun setMaxWhatsappShareSize(sizeInKbs: Long) {
        AnimatedStickersSDK.applicationContext.dataStore.edit {
            // The size is scaled by 1000, not 1024. For example, 500 is stored as 500000.
            it[shareSizeKey] = sizeInKbs * 1000
        }
    }

    suspend fun setPacksSeeded() {
        AnimatedStickersSDK.applicationContext.dataStore.edit {
            it[packsSeededKey] = true
        }
    }

    suspend fun setWaStickerMimeTypeSupported(isSupported: Boolean) {
        AnimatedStickersSDK.applicationContext.dataStore.edit {
            it[waStickerMimeKey] = isSupported
        }
    }

    /**
     * Unlike setWebpQuality, any Int is stored without a range check.
     */
    suspend fun setWebpCompressionLevel(compressionLevel: Int) {
        AnimatedStickersSDK.applicationContext.dataStore.edit {
            it[webpCompressionLevelKey] = compressionLevel
        }
    }
}
