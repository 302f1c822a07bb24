/*
 * Room database holding the font table, built lazily as one shared instance on the SDK application
 * context; callers reach the font DAO through getInstance().
 */
package com.quadarix.bobblesdk.poptext.storage.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

@Database(
    entities = [FontEntity::class],
    version = 1,
    exportSchema = false
)

abstract class PopTextDB : RoomDatabase() {

    abstract fun popTextFontDao(): FontDao

    companion object {
        private var instance: PopTextDB? = null
        @Synchronized
        fun getInstance(): PopTextDB? {
            if (instance == null) {
                synchronized(PopTextDB::class) {
                    instance = Room.databaseBuilder(
                        PopTextSdk.applicationContext,
                        PopTextDB::class.java,
                        "popText.db"
                    )
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return instance
        }

        fun destroyInstance() {
            // The next getInstance call then builds a new database object.
            instance = null
        }
    }
}
