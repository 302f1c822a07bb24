/*
 * Runs one-time data migrations for the static content SDK. start reads a boolean flag from a
 * preferences DataStore. If the flag is unset, it deletes two legacy directories on the IO
 * dispatcher and then sets the flag, so later calls return at once.
 */
package com.quadarix.bobblesdk.content.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal object Migrations {

    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
        name = BobbleStaticContentSDK.getCodeName()
    )

    private fun migrationKey(key: String): Preferences.Key<Boolean> {
        return booleanPreferencesKey(
            "migration_$key"
        )
    }


    suspend fun start() {
        if (isMigrated("content-core")) return
        migrateContentCore()
        // The flag is written only after both deletions finish, so a failure during deletion
        // leaves it unset and the migration runs again on the next start.
        BobbleStaticContentSDK.applicationContext.dataStore.edit {
            it[migrationKey("content-core")] = true
        }

    }

    private suspend fun isMigrated(key: String) =
        BobbleStaticContentSDK.applicationContext.dataStore.data.map {
            // A missing key reads as false, so a fresh install also runs the migration once.
            it[migrationKey(key)] ?: false
        }.first()

    private suspend fun migrateContentCore() = withContext(Dispatchers.IO) {
        with(BobbleStaticContentSDK) {
            FileUtil.delete(File(cacheDir, "sticker_raw_resources"))
            FileUtil.delete(File(rootDir,"resources"))
        }

    }


}
