package app.migration

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import app.prefs.AppPrefs
import app.util3.Logger
import kotlinx.coroutines.launch

abstract class BackgroundMigrator {

    abstract val migrationKey: String

    /**
     * Starts the migration in background if it has not been migrated already.
     */
    fun startMigration() = BobbleCoreSDK.applicationScope.launch {
        if (AppPrefs.getInstance().isMigrationDone(migrationKey)) return@launch

        try {
            runMigration()
        } catch (t: Throwable) {
            Logger.printIfDebug(t)
        }

        // Set even when runMigration throws, so a failing migration is not retried on later
        // starts.
        AppPrefs.getInstance().setMigrationDone(migrationKey, true)

        // Runs only on the call that performed the migration, not when the key was already marked
        // done.
        afterMigration()
    }

    /**
     * Override this to run the migration. This method is invoked only if the migration
     * has not been run already. The updation of key is handled automatically.
     */
    abstract suspend fun runMigration()

    /**
     * Gets called after the migration has run, whether or not it succeeded.
     * Use this to perform any actions needed after the migration has been done.
     */
    abstract suspend fun afterMigration()
}
