/*
 * Room database exposing the content DAOs. It is built lazily as one shared instance from the
 * SDK's application context in the file "bobble-content", with both migrations registered.
 */
package com.quadarix.bobblesdk.content.room

import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.content.room.dao.RecentStickersDao
import com.quadarix.bobblesdk.content.room.dao.StickerPackDao
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK

abstract class ContentRoomDB : RoomDatabase() {
    abstract fun getContentDao(): RecentStickersDao
    abstract fun getRecentStickersDao(): StickerPackDao

    companion object {
        private var instance: ContentRoomDB? = null

        /**
         * Synchronized so that concurrent first calls build only one instance. Later calls return
         * the cached one.
         */
        @Synchronized
        fun getDatabase(): ContentRoomDB {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    BobbleStaticContentSDK.applicationContext,
                    ContentRoomDB::class.java,
                    "bobble-content"
                ).addMigrations(migration1To2)
                    .addMigrations(migration2To3)
                    .build()
            }
            return instance as ContentRoomDB
        }
    }
}
