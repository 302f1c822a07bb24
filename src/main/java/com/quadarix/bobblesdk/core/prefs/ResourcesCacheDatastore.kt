/*
 * Keeps named groups of cached resource paths as string sets in a preferences DataStore file
 * called resource_cache, reached through the SDK application context. Callers add one path at a
 * time, read a group's current set, or reset a group to empty. Every group is stored under a key
 * prefixed with cache_group_.
 */
package com.quadarix.bobblesdk.core.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal object ResourcesCacheDatastore {
    /**
     * The delegate gives one DataStore for this file name; it is only reached here through
     * BobbleCoreSDK.applicationContext.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = "resource_cache"
    )

    suspend fun addPathToCacheGroup(groupKey: String, path: String) {
        // This read skips the write when the path is already present; the edit below checks again,
        // since another write may land between the read and the edit.
        if (getCachePathMap(groupKey).contains(path)) return

        BobbleCoreSDK.applicationContext.dataStore.edit { prefs ->
            val currentCache = resourceCacheGroupMapKey(groupKey)
            val currentMap = prefs[currentCache] ?: emptySet()
            if (!currentMap.contains(path)) {
                // A copy of the stored set is made before adding, so a group holding {a} is saved
                // as {a, b} when b is added.
                val newMap = currentMap.toMutableSet()
                newMap.add(path)
                prefs[currentCache] = newMap
            }
        }
    }

    suspend fun getCachePathMap(key: String): Set<String> {
        // Only the first snapshot is taken, so the caller gets the current set rather than a live
        // stream.
        return BobbleCoreSDK.applicationContext.dataStore.data.map { prefs ->
            prefs[resourceCacheGroupMapKey(key)] ?: emptySet()
        }.catch { emit(emptySet()) }.first() // read failures yield an empty group
    }

    fun resourceCacheGroupMapKey(groupKey: String): Preferences.Key<Set<String>> {
        return stringSetPreferencesKey("cache_group_$groupKey")
    }

    suspend fun clearCachePathMap(key: String) {
        // An empty set is stored rather than the key being removed; later reads give an empty
        // group either way.
        BobbleCoreSDK.applicationContext.dataStore.edit { prefs ->
            prefs[resourceCacheGroupMapKey(key)] = emptySet()
        }
    }

}
