package com.quadarix.bobblesdk.moviegif.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Configuration for movie GIFs, backed by a preferences DataStore.
 */
object MovieGifConfig {


    private val defaultWatermarkDetailsKey = stringPreferencesKey("default_watermark_details")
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
        get() = dataStore.data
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
        get() = dataStore.data
            .map { it[isFastWebpEnabledKey] ?: false }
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

}
