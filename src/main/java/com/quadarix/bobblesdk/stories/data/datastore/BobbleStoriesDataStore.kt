/*
 * Keeps the stories feature's settings and viewed-story state in a Preferences DataStore named
 * story_config, reached through the SDK's application context. Each getter maps the data flow to
 * one key and substitutes a fixed default when the key is absent or the read throws. It then takes
 * the first emitted snapshot, so callers get one value rather than a stream. Each setter writes
 * one key inside an edit transaction. Viewed story ids form a string set: addStoryViewed grows it,
 * updateStoryViewedSet prunes it against the server's list, and isStoryViewed checks membership.
 */
package com.quadarix.bobblesdk.stories.data.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object BobbleStoriesDataStore {
    /**
     * The delegate caches the store it creates, so every access below shares one DataStore for
     * story_config.
     */
    private val Context.dataStore by preferencesDataStore(name = "story_config")

    private val adDisplayIndexSOTDKey = intPreferencesKey(name = "story_native_ad_index")
    private val adDisplayIndexVerticalKey = intPreferencesKey(name = "vertical_story_native_ad_index")
    private val adDisplayIntervalKey = intPreferencesKey(name = "story_native_ad_display_interval")
    /**
     * The preference type is a set of strings, so Int story ids are stored as decimal strings and
     * converted on each read and write.
     */
    private val viewedStoryIdsKey = stringSetPreferencesKey(name = "story_viewed_id_set")
    private val lastViewedTimeKey = longPreferencesKey(name = "story_last_viewed_time")
    private val storyApiIntervalKey = longPreferencesKey(name = "story_api_interval")
    private val swipeAnimationCountKey = intPreferencesKey(name = "is_swipe_animation_shown")
    private val viewMoreScreenDurationKey = longPreferencesKey(name = "view_more_screen_duration")
    private val storiesDownloadMessageKey = stringPreferencesKey(name = "stories_download_message")

    /**
     * Returns an empty set both when nothing has been saved and when reading the store throws, so
     * callers never see an exception from this read.
     */
    private suspend fun getViewedStoryIds(): Set<String> =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[viewedStoryIdsKey] ?: setOf() }
            .catch { emit(emptySet()) }.first()

    /**
     * Keeps only stored ids that also appear in serverIds and never adds new ones. For example,
     * stored {"3","7"} with serverIds [7, 9] becomes {"7"}.
     */
    suspend fun updateStoryViewedSet(serverIds: List<Int>) {
        val updatedSet = getViewedStoryIds().filter { id ->
            serverIds.contains(id.toInt())
        }.toSet()
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[viewedStoryIdsKey] = updatedSet
        }
    }

    suspend fun addStoryViewed(id: Int) {
        val updatedSet = getViewedStoryIds().toMutableSet()
        // If the id is already recorded, return without writing, so repeat views leave the store
        // untouched.
        if (updatedSet.contains(id.toString())) return
        updatedSet.add(id.toString())
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[viewedStoryIdsKey] = updatedSet
        }
    }

    /**
     * Returns 4 when the key is unset or the read fails; the vertical variant below uses the same
     * default under its own key.
     */
    suspend fun getAdDisplayIndexSOTD(): Int =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[adDisplayIndexSOTDKey] ?: 4 }
            .catch { emit(4) }.first()

    suspend fun getAdDisplayIndexVertical(): Int =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[adDisplayIndexVerticalKey] ?: 4 }
            .catch { emit(4) }.first()


    suspend fun getAdDisplayInterval(): Int =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[adDisplayIntervalKey] ?: 10 }
            .catch { emit(10) }.first()

    /**
     * Returns 0 until setLastViewedTime has stored a value, and also when the read fails.
     */
    suspend fun getLastViewedTime(): Long =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[lastViewedTimeKey] ?: 0L }
            .catch { emit(0L) }.first()

    suspend fun getStoryApiInterval(): Long =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[storyApiIntervalKey] ?: 21600L }
            .catch { emit(21600L) }.first()

    suspend fun getSwipeAnimationCount(): Int =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[swipeAnimationCountKey] ?: -1 }
            .catch { emit(3) }.first()

    suspend fun getViewMoreScreenDuration(): Long =
        BobbleStorySDK.appContext.dataStore.data.map { preferences -> preferences[viewMoreScreenDurationKey] ?: 10000L }
            .catch { emit(10000L) }.first()

    /**
     * Compares against the string form of id, which matches how addStoryViewed stores it.
     */
    suspend fun isStoryViewed(id: Int): Boolean = getViewedStoryIds().contains(id.toString())

    /**
     * Replaces the stored count outright rather than adding to it.
     */
    suspend fun setSwipeAnimationCount(count: Int) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[swipeAnimationCountKey] = count
        }
    }

    suspend fun setViewMoreScreenDuration(duration: Long) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[viewMoreScreenDurationKey] = duration
        }
    }

    suspend fun setAdDisplayIndexSOTD(index: Int) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[adDisplayIndexSOTDKey] = index
        }
    }

    suspend fun setAdDisplayIndexVertical(index: Int) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[adDisplayIndexVerticalKey] = index
        }
    }

    suspend fun setAdDisplayInterval(timeInSec: Int) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[adDisplayIntervalKey] = timeInSec
        }
    }

    suspend fun setLastViewedTime(timeInMs: Long) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[lastViewedTimeKey] = timeInMs
        }
    }

    suspend fun setStoriesDownloadMessage(storiesDownloadMessage: String) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[storiesDownloadMessageKey] = storiesDownloadMessage
        }
    }

    /**
     * Stores the value unchanged; getStoryApiInterval returns 21600 until this is first called.
     */
    suspend fun setStoryApiInterval(timeInSec: Long) {
        BobbleStorySDK.appContext.dataStore.edit { preferences ->
            preferences[storyApiIntervalKey] = timeInSec
        }
    }
}
