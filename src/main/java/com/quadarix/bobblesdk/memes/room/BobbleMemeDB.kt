/*
 * A Room database of recently used memes, opened lazily as a process-wide singleton and upgraded
 * from schema 1 to 2 by the registered migration.
 */
package com.quadarix.bobblesdk.memes.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quadarix.bobblesdk.core.room.GeneralConverters
import com.quadarix.bobblesdk.core.room.ImpressionTrackerConverter
import com.quadarix.bobblesdk.memes.model.RecentMemeModel
import com.quadarix.bobblesdk.memes.room.dao.RecentMemeDao
import com.quadarix.bobblesdk.memes.room.migration.MemeDbMigrations
import com.quadarix.bobblesdk.memes.sdk.MemeSDK

@Database(
    entities = [RecentMemeModel::class],
    version = 2,
)
@TypeConverters(ImpressionTrackerConverter::class, GeneralConverters::class, PreviewImageJsonMapper::class)
abstract class BobbleMemeDB : RoomDatabase() {
    companion object {
        private var instance: BobbleMemeDB? = null

        @Synchronized
        fun getDatabase(): BobbleMemeDB {
            // MemeSDK.applicationContext must already be set. A stored schema version with no
            // registered path to 2 makes Room fail when the database opens.
            return instance ?: Room.databaseBuilder(
                MemeSDK.applicationContext,
                BobbleMemeDB::class.java,
                "bobble-meme",
            ).addMigrations(MemeDbMigrations.getMigration1To2())
                .build()
                .also { instance = it }
        }
    }

    abstract fun recentMemeDao(): RecentMemeDao
}
