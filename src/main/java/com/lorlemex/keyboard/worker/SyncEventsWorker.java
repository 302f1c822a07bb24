/*
 * Worker that asks the event, session, acid, swipe and proximity-info loggers to sync, in that
 * order. On prebundled installs it then runs the installed-apps handling with its flag set to
 * true.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.MintKeyboardUtils;

import app.analytics3.EventLogger;
import app.analytics3.SessionLogger;
import acid.AcidLogger;
import app.swipe.ProximityInfoLogger;
import app.swipe.SwipeLogger;
import app.prefs.AppPrefs;

/**
 * Work manager for syncing events
 */
public class SyncEventsWorker extends Worker {

    private Context context;

    public SyncEventsWorker(Context context, WorkerParameters params) {
        super(context, params);
        // Kept so that each logger's getInstance below receives the context passed in at
        // construction.
        this.context = context;
    }

    @Override
    public Result doWork() {
        // All the calls share one try block, so an exception in one skips the calls after it. The
        // exception is only printed and the worker still returns success, so WorkManager does not
        // retry.
        try {
            EventLogger.getInstance(context).requestForceSync(true);
            SessionLogger.getInstance(context).forceSync(true);
            AcidLogger.getInstance(context).syncToServer();
            SwipeLogger.getInstance(context).syncSwipesToServer();
            ProximityInfoLogger.getInstance(context).syncProximityInfo();
            if (AppPrefs.getInstance().isAppPrebundled()) {
                MintKeyboardUtils.handleInstalledApps(context, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }
}
