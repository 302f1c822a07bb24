package com.quadarix.bobblesdk.moviegif.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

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
    val directSharingKey = booleanPreferencesKey("direct_sharing_enable")

    /**
     * Maximum WebP size in bytes.
     */
    private val maxWebpSizeKey = intPreferencesKey("max_webp_size")

    /**
     * WebP quality (0.0f - 1.0f) for lossy compression.
     */
    val webpQualityKey = floatPreferencesKey("webp_quality")

    /**
     * WebP compression level, stored as int.
     */
    val webpCompressionLevelKey = intPreferencesKey("webp_compression_level")

    /**
     * Timeout in milliseconds for WebP conversion operation.
     */
    val webpConversionTimeoutKey = longPreferencesKey("webp_conversion_timeout_ms")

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



    private val isFastWebpEnabledKey = booleanPreferencesKey("webp_fast_enabled")

    /**
     * The delegate keeps one DataStore per process for this file name, whichever Context reads it.
     */
    private val Context.datastore by preferencesDataStore("movie_gif_preferences_datastore")

    /**
     * Exceptions from coroutines launched on scope are dropped silently, so a failed cleanup goes
     * unreported.
     */
    private val genericErrorHandler =
        CoroutineExceptionHandler { _, _ -> }

    private val scope =
        CoroutineScope(Job() + Dispatchers.IO + genericErrorHandler)

    private lateinit var dataStore: DataStore<Preferences>
    /**
     * Must run before any flow or store call, or the lateinit read throws. Only the first call
     * binds the DataStore; later contexts are ignored.
     */
    operator fun invoke(context: Context) {
        if (::dataStore.isInitialized.not()) {
            dataStore = context.datastore
            // On first init, stored watermark details are cleared in the background on IO.
            scope.launch {
                removeDefaultWatermarkDetails()
            }
        }
    }

    /**
     * Flow of the stored watermark details, null if none are stored.
     */
    val defaultWatermarkDetails: Flow<String?>
        get() = MovieGifSDK.applicationContext.dataStore.data
            .catch {
                // A read failure becomes empty preferences, so subscribers get null instead of an
                // error.
                emit(emptyPreferences())
            }.map { preferences ->
                preferences[defaultWatermarkDetailsKey].let {
                    // A stored empty string is reported the same as no value.
                    if (it.isNullOrEmpty()) null
                    else it
                }
            }

    /**
     * Whether WebP conversion is enabled; emits false if the preferences can't be read.
     */
    val isWebpConversionEnable: Flow<Boolean>
        get() = MovieGifSDK.applicationContext.dataStore.data
            .map { it[webpConversionKey] ?: false }
            .catch {
                // Because catch comes after map, it also covers mapping errors. It emits false and
                // then completes.
                emit(false)
            }

    /**
     * Function to store the watermark details.
     */
    suspend fun storeDefaultWatermarkDetails(details: WatermarkUrl) {
        dataStore.edit {
            it[defaultWatermarkDetailsKey] = details.toJson()
        }
    }

    /**
     * Removes the stored watermark details.
     */
    suspend fun removeDefaultWatermarkDetails() {
        dataStore.edit {
            it.remove(defaultWatermarkDetailsKey)
        }
    }

    val webpConversionKey = booleanPreferencesKey("enable_webp_conversion")


    suspend fun getDefaultWatermarkDetails() = MovieGifSDK.applicationContext.dataStore.data.map {
        runCatching {
            it[defaultWatermarkDetailsKey]
        }.getOrNull()
    }.map {
        // A missing value is parsed as an empty string. Any parse failure yields null instead of
        // throwing.
        runCatching {
            BobbleCoreSDK.moshi.adapter(WatermarkDetails.AnimatedWaterMarkDetails::class.java)
                .fromJson(it ?: "")
        }.getOrNull()
    }.catch { emit(null) }.first()

    suspend fun setDefaultWatermarkDetails(details: String) {
        // Failures while storing or preloading are swallowed by runCatching, so callers get no
        // error.
        runCatching {
            var addDefaultWatermark: WatermarkDetails.AnimatedWaterMarkDetails?  = null
            try {
                addDefaultWatermark = BobbleCoreSDK.moshi.adapter(
                    WatermarkDetails.AnimatedWaterMarkDetails::class.java
                ).fromJson(details)
            } catch (e: Exception) {
                // Unparseable details are still stored; only the preload is skipped
            }
            // The raw string is written before the preload, so it stays stored even if the preload
            // fails.
            MovieGifSDK.applicationContext.dataStore.edit {
                it[defaultWatermarkDetailsKey] = details
            }
            addDefaultWatermark?.preload()
        }
    }

    suspend fun removeWatermarkDetails() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it.remove(defaultWatermarkDetailsKey)
        }
    }

    /**
     * This reads the direct-sharing flag, not the WebP conversion flag.
     */
    suspend fun isWebpEnabled(): Boolean {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            it[directSharingKey] ?: false
        }.catch { emit(false) }.first()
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
        }.catch { emit(false) }.first()
    }

    suspend fun enableDirectSharing() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[directSharingKey] = true
        }
    }

    suspend fun disableDirectSharing() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[directSharingKey] = false
        }
    }

    suspend fun getDirectSharingEnabledFlow() : Flow<Boolean> {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            it[directSharingKey] ?: true
        }.catch { emit(true) }
    }

    suspend fun enableWebpConversion() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[webpConversionKey] = true
        }
    }

    suspend fun disableWebpConversion() {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[webpConversionKey] = false
        }
    }

    suspend fun getMaxWebpSize(): Int {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored this gives 500_000, which is 500 KB in the bytes unit
            // setMaxWebpSize writes. The catch block emits the same value.
            it[maxWebpSizeKey] ?: 500_000
        }.catch { emit(500_000) }.first()
    }

    suspend fun getWebpCompressionLevelFlow(): Flow<Int?> {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // A stored level is clamped to 0..6, so a stored 9 reads as 6. Nothing stored gives
            // null.
            it[webpCompressionLevelKey]?.coerceIn(0, 6)
        }.catch { emit(null) }
    }

    suspend fun getWebpCompressionLevel(): Int {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored the level is 6.
            it[webpCompressionLevelKey] ?: 6
        }.catch { emit(6) }.first().coerceAtLeast(0).coerceAtMost(6)
    }

    suspend fun getWebpConversionTimeout() : Long {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored the timeout is 7000 ms.
            it[webpConversionTimeoutKey] ?: (7 * 1000L)
        }.catch { emit(7000L) }.first()
    }

    suspend fun getWebpQuality() : Float {
        return MovieGifSDK.applicationContext.dataStore.data.map {
            // With nothing stored the quality is 75.
            it[webpQualityKey] ?: 75f
        }.catch { emit(75f) }.first().coerceAtLeast(0f).coerceAtMost(100f)
    }

    suspend fun setMaxWebpSize(sizeInKB: Int) {
        MovieGifSDK.applicationContext.dataStore.edit {
            // Stored in bytes
            it[maxWebpSizeKey] = sizeInKB * 1000
        }
    }

    suspend fun setWebpQuality(quality: Float) {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[webpQualityKey] = quality
        }
    }

    suspend fun setWebpCompressionLevel(level: Int) {
        MovieGifSDK.applicationContext.dataStore.edit {
            // The level is stored as given. Only getWebpCompressionLevelFlow clamps it, when
            // reading.
            it[webpCompressionLevelKey] = level
        }
    }

    suspend fun setWebpConversionTimeout(timeInMs: Long) {
        MovieGifSDK.applicationContext.dataStore.edit {
            it[webpConversionTimeoutKey] = timeInMs
        }
    }
}
