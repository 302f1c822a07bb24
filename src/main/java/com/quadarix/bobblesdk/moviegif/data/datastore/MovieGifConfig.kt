package com.quadarix.bobblesdk.moviegif.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/*
This class is responsible for maintaining movie gif related config and flags.
 */

private val Context.dataStore by preferencesDataStore(name = "movie_gif_settings")

/**
 * Every key lives in the single "movie_gif_settings" store created by the Context.dataStore
 * delegate.
 */
object MovieGifConfig {
    //This key stores the default watermark details to be used for all the custom stickers creation.

    /**
     * this will be used to set the default watermark details for creating custom movie gif stickers. A json string will be shared
     * and that will be converted to AnimatedWaterMarkDetails
     */
    private val defaultWatermarkDetailsKey = stringPreferencesKey("default_watermark_details")

    // This key stores the flag for the direct sharing enable/disable feature.
    /**
     * This will be used to set direct sharing flag. Defaults to true when not set.
     */
    private val directSharingKey = booleanPreferencesKey("direct_sharing_enable")

    /**
     * Maximum WebP size in bytes.
     */
    private val maxWebpSizeKey = intPreferencesKey("max_webp_size")

    /**
     * WebP quality (0.0f - 1.0f) for lossy compression.
     */
    private val webpQualityKey = floatPreferencesKey("webp_quality")

    /**
     * WebP compression level, stored as int.
     */
    private val webpCompressionLevelKey = intPreferencesKey("webp_compression_level")

    /**
     * Timeout in milliseconds for WebP conversion operation.
     */
    private val webpConversionTimeoutKey = longPreferencesKey("webp_conversion_timeout_ms")

    /**
     * Retrieves the stored default watermark details for creating custom movie gif stickers, and parses it to [WatermarkDetails.AnimatedWaterMarkDetails]
     */
    fun getDefaultWatermarkDetails(context: Context): Flow<WatermarkDetails.AnimatedWaterMarkDetails?> {
        return context.dataStore.data
            .map { preferences ->
                preferences[defaultWatermarkDetailsKey]?.let {
                    try {
                        BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java).fromJson(it)
                    } catch (e: Exception) {
                        // Malformed JSON is treated the same as an unset key. Callers cannot tell
                        // the two apart.
                        null
                    }
                }
            }
            .catch {
                // A failed read of the preferences file emits null once instead of throwing to the
                // collector. The flow then ends, so later writes are not observed.
                emit(null)
            }
    }


    /*
    Get the flow of the direct sharing enable/disable flag.
     */
    fun getDirectSharingEnableFlow(context: Context): Flow<Boolean> {
        return context.dataStore.data
            .map { preferences -> preferences[directSharingKey] ?: true }
            .catch {
                // A read failure falls back to the same default as an unset key, but the flow ends
                // after this single value.
                emit(true)
            }
    }

    /*
    Get the current maximum WebP size.
     */
    suspend fun getMaxWebpSize(context: Context): Int {
        // Default ~500KB
        val defaultMaxSize = 500_000
        // first() returns one snapshot and suspends until DataStore finishes its initial read.
        // Later changes need getMaxWebpSizeFlow.
        return context.dataStore.data
            .map { preferences -> preferences[maxWebpSizeKey] ?: defaultMaxSize }
            .catch { emit(defaultMaxSize) }
            .first()
    }

    /*
    Get the flow of the maximum WebP size.
     */
    fun getMaxWebpSizeFlow(context: Context): Flow<Int> {
        // Default ~500KB
        val defaultMaxSize = 500_000
        // Uses the same 500_000 default as getMaxWebpSize. Both must change together, or one-shot
        // and streamed reads will disagree.
        return context.dataStore.data
            .map { preferences -> preferences[maxWebpSizeKey] ?: defaultMaxSize }
            .catch { emit(defaultMaxSize) }
    }

    /*
    Set the WebP compression level.
     */
    suspend fun setWebpCompressionLevel(context: Context, level: Int) {
        // edit is transactional and suspends until the write is persisted. Open flows then emit
        // the new snapshot.
        context.dataStore.edit { prefs ->
            prefs[webpCompressionLevelKey] = level
        }
    }

    /*
    Set the WebP conversion timeout in milliseconds.
     */
    suspend fun setWebpConversionTimeout(context: Context, timeoutMs: Long) {
        context.dataStore.edit { prefs ->
            prefs[webpConversionTimeoutKey] = timeoutMs
        }
    }

    /*
    Set the WebP quality value in range 0.0f..1.0f.
     */
    suspend fun setWebpQuality(context: Context, quality: Float) {
        context.dataStore.edit { prefs ->
            prefs[webpQualityKey] = quality
        }
    }



}
