/*
 * Holds the Room database for recent animated stickers and sticker packs at schema version 2, and
 * hands out one shared instance built lazily with the 1-to-2 migration; other code reaches each
 * table through the two DAO accessors.
 */
package com.quadarix.bobblesdk.animated_stickers.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.room.dao.AnimatedStickerPackDao
import com.quadarix.bobblesdk.animated_stickers.room.dao.RecentStickerDao
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK

@Database(entities = [AnimatedStickerContent::class, AnimatedStickerPackModel::class], version = 2, exportSchema = false)
abstract class AnimatedStickerDB : RoomDatabase() {

    abstract fun recentStickerDao(): RecentStickerDao

    abstract fun animatedStickerPackDao(): AnimatedStickerPackDao

    companion object {

        private var instance: AnimatedStickerDB? = null

        /**
         * Synchronized so that concurrent first calls build only one database; it reads
         * AnimatedStickersSDK.applicationContext, so initialise must run first or the lateinit
         * read throws.
         */
        @Synchronized
        fun getInstance(): AnimatedStickerDB {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    AnimatedStickersSDK.applicationContext, AnimatedStickerDB::class.java,
                    "animated-sticker"
                ).addMigrations(getMigration1To2()).build()
            }
            return instance as AnimatedStickerDB
        }
    }
}
