/*
 * Runs one-time application startup: it checks that the context is not null, then initialises
 * seven services and helpers in a fixed order, behind a flag so later calls do nothing.
 */
package app.startup;

import android.content.Context;

import app.services.ConfigLoader;
import app.services.PrefsManager;
import app.services.SyncScheduler;
import app.services.TrackerManager;

import app.support.CrashReporter;
import app.support.NetworkInit;
import app.support.Preconditions;
import app.support.StartupRunner;

public class AppInitializer {

    private boolean initialized;

    private void requireContext(Context context) {
        Preconditions.checkNotNull(
                context,
                "Application Context cannot be null"
        );
    }


    boolean isInitialized() {
        return this.initialized;
    }


    void init(Context applicationContext) {
        requireContext(applicationContext);

        // The flag is set before the service calls, so a repeat call returns without running them
        // again, even one made while they run or after one of them has thrown; the null check
        // still runs every time.
        if (!isInitialized()) {
            setInitialized(true);

            TrackerManager.getInstance().init(applicationContext);
            PrefsManager.getInstance().init(applicationContext);
            StartupRunner.init(applicationContext);
            NetworkInit.init(applicationContext);
            CrashReporter.init(applicationContext);
            ConfigLoader.getInstance().init(applicationContext);
            SyncScheduler.getInstance().init(applicationContext);
        }
    }


    void setInitialized(boolean value) {
        this.initialized = value;
    }
}
