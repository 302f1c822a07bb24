/*
 * A Room database holding only search suggestions, opened from the SDK's app context. The
 * companion lazily builds one shared instance backed by the "bobble-stories" file. Callers reach
 * the DAO through that instance.
 */
package com.quadarix.bobblesdk.stories.data.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK

@Database(entities = [SearchSuggestions::class], version = 1, exportSchema = false)
internal abstract class StoriesRoomDB : RoomDatabase() {
    companion object {
        private var INSTANCE: StoriesRoomDB? = null
        val database: StoriesRoomDB
            /**
             * The getter is synchronized so concurrent first calls cannot build two databases, and
             * later calls return the cached instance.
             */
            @Synchronized get() {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder<StoriesRoomDB>(
                        BobbleStorySDK.appContext,
                        StoriesRoomDB::class.java, "bobble-stories"
                    ).build()
                }
                return INSTANCE!!
            }
    }

    abstract val searchSuggestionDao: SearchSuggestionDao
}
