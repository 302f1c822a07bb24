/*
 * Room database holding DumpEntry rows, reached through a lazily built process-wide singleton
 * stored in the "content-activity" database file.
 */
package com.quadarix.bobblesdk.content_activity.domain.data

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quadarix.bobblesdk.content_activity.domain.model.DumpEntry
import com.quadarix.bobblesdk.content_activity.sdk.ContentActivitySDK

@Database(
    entities = [DumpEntry::class],
    version = 1,
    exportSchema = true
)
abstract class ContentActivityDB : RoomDatabase() {
    abstract fun getDao(): ContentActivityDao

    companion object {
        @Volatile
        private var instance: ContentActivityDB? = null

        fun getDatabase(): ContentActivityDB {
            // This fast path skips locking, and @Volatile makes a finished instance visible to
            // other threads. Inside the lock the null check is repeated, so two threads racing
            // here build only one database.
            instance?.let { return it }
            synchronized(this) {
                if (instance == null) instance =
                    Room.databaseBuilder(
                        ContentActivitySDK.appContext,
                        ContentActivityDB::class.java, "content-activity"
                    ).build()
                return instance as ContentActivityDB
            }
        }

    }
}
