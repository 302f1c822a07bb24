/*
 * Gives one process-wide Room database, named "movie-gif", that holds the recent movie GIF table.
 * It is opened lazily with the application context kept by MovieGifSDK. Upgrade steps from schema
 * 1 and 2 are registered so that older installs are upgraded rather than rebuilt.
 */
package com.quadarix.bobblesdk.moviegif.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quadarix.bobblesdk.core.room.GeneralConverters

import com.quadarix.bobblesdk.moviegif.data.dto.MovieGifContentDto
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK

/**
 * The version must equal the end of the migration chain; Room fails on open when no migration path
 * reaches it.
 */
@Database(
    entities = [MovieGifContentDto::class],
    version = 3
)
@TypeConverters(GeneralConverters::class)
abstract class MovieGifDatabase : RoomDatabase() {
    abstract fun getRecentMovieGifDao(): RecentMovieGifDao

    companion object {
        /**
         * Set once by getDatabase and reused after that.
         */
        private lateinit var INSTANCE: MovieGifDatabase

        fun getDatabase(): MovieGifDatabase {
            // The lock makes concurrent first callers build only one instance.
            synchronized(this) {
                if (!::INSTANCE.isInitialized) {
                    INSTANCE = Room
                        .databaseBuilder(
                            MovieGifSDK.applicationContext,
                            MovieGifDatabase::class.java,
                            "movie-gif"
                        )
                        .addMigrations(MovieGifMigrations.migration1To2)
                        .addMigrations(MovieGifMigrations.migration2To3)
                        .build()
                }
            }
            return INSTANCE
        }
    }
}
