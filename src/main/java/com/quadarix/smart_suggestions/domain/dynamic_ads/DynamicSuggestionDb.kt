/*
 * Keeps one shared Room database of dynamic assets that is prebuilt from a file and rebuilt only
 * when a different file is given. getDatabase returns the cached instance while the recorded file
 * still matches. Otherwise it wipes and deletes the old database, builds a new one from the file,
 * and stores both the instance and the file in companion state.
 */
package com.quadarix.smart_suggestions.domain.dynamic_ads

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.assets.DynamicAssetDao
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class DynamicSuggestionDb : RoomDatabase() {

    abstract fun dao(): DynamicAssetDao

    companion object {
        private var instance: DynamicSuggestionDb? = null
        private var databaseFile: File? = null

        /**
         * Runs on IO. The delete by name happens even when no instance exists, and any failure is
         * only printed, so the rebuild that follows still proceeds.
         */
        private suspend fun clearDatabase(database: DynamicSuggestionDb?) = withContext(Dispatchers.IO) {
            try {
                database?.clearAllTables()
                database?.close()
                BobbleCoreSDK.applicationContext.deleteDatabase("dynamic_suggestion_db")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Compares by File equality; the first call records the file and counts as a change.
         */
        private fun isDatabaseFileChanged(file: File): Boolean {
            if (databaseFile == null) {
                databaseFile = file
                return true
            } else {
                return databaseFile != file
            }
        }

        // Reuses the open database unless the backing file changed; otherwise rebuilds it from the file.
        suspend fun getDatabase(context: Context, file: File): DynamicSuggestionDb = withContext(Dispatchers.Default) {
            instance?.let {
                if (!isDatabaseFileChanged(file)) {
                    return@withContext it
                }
            }
            clearDatabase(instance)
            return@withContext Room.databaseBuilder(
                context.applicationContext,
                DynamicSuggestionDb::class.java,
                "dynamic_suggestion_db"
            ).createFromFile(file).build().apply {
                instance = this
                databaseFile = file
            }
        }

    }
}
