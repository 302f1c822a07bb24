/*
 * Runs the keyboard's start-up work and keeps the periodic cloud sync job in WorkManager in line
 * with the cloud sync preference. runStartupWork records the first launch time and registers the
 * user or fetches their config on the caller's thread. It then hands a batch of content fetches
 * and housekeeping to an RxJava io thread. One step of that batch, ensureSyncWorkScheduled, either
 * makes sure a periodic job tagged cloudSyncWorkName exists or cancels every such job. That step
 * also clears legacy sync work once, guarded by a preference flag. Its WorkManager queries block
 * on their futures, so running them inside the batch keeps that wait off the caller's thread.
 */
package app.util3;

import android.content.Context;

import app.cdn.ApiRequests;
import app.language.LanguageSyncManager;
import app.prefs.AppPrefs;
import app.prefs.CloudSyncPrefs;
import app.prefs.UserPrefs;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;

import download.DownloadKeys;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.sync.AppCloudSyncWorker;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class AppStartup {
    public static final String TAG = "i";
    private static final Object lock = new Object();

    private static void ensureAnimationResources() {
        String bobbleAnimationFileDir = AppPrefs.getInstance().getAppPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimations";
        // Deletes the animations folder under the private directory's resources folder when it
        // exists; nothing here recreates it.
        if (FileUtils.resourceExists(BobbleApp.getInstance().getApplicationContext(), bobbleAnimationFileDir))
            //Delete old directory
            FileUtils.deleteFilePath(bobbleAnimationFileDir);
    }

    private static void checkThemeUpdates(Context context) {
        // Sends the stored id through ApiRequests.storeGcmId only while isGcmSent is false and the
        // id is non-empty, so each start-up repeats the call until isGcmSent turns true.
        if (!UserPrefs.getInstance().isGcmSent() && !UserPrefs.getInstance().getGcmId().equals(""))
            ApiRequests.storeGcmId(context);
    }

    public static void runStartupWork(final Context context) {
        // A null context makes the whole start-up a no-op, since every request below needs it.
        if (context == null) return;
        Logger.logTagged(TAG, "processKBStartUpWork start");
        // Zero means no launch time is recorded yet; the first call stores the current time and
        // persists it with applyChanges, and later calls leave it untouched.
        if (AppPrefs.getInstance().getFirstTimeKbLaunch() == 0) {
            AppPrefs.getInstance().setFirstTimeKbLaunch(System.currentTimeMillis());
            AppPrefs.getInstance().applyChanges();
        }
        // Unregistered users are registered and registered ones get their config refreshed, never
        // both in one start-up.
        if (!UserPrefs.getInstance().isRegistered())
            ApiRequests.registerUser(context, false, null);
        else
            ApiRequests.fetchUserConfig(context, false);

        // The remaining steps run one after another on an io scheduler thread, so this method
        // returns before they finish and their blocking waits do not hold up the caller.
        io.reactivex.Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                ApiRequests.fetchEmojiStickerAnimations(context, false);
                ApiRequests.fetchKeyboardFonts(context, false);
                // To Fetch All Content Icons
                ApiRequests.fetchContentIcons(context, false);
                checkThemeUpdatesOnStart(context);
                ensureAnimationResourcesOnStart();
                AppStartup.ensureSyncWorkScheduled();
                LanguageSyncManager.getInstance().syncLanguagesFromServer(false, false);
                Utils.fetchAdvertisingId();
                ApiRequests.fetchContentUpdatePrompts(context, false);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private static void ensureCloudSyncWork() {
        try {
            // The flag makes this cleanup one-shot: legacy-tagged work is cancelled if it is
            // running or queued, then the flag is cleared and persisted so later starts skip it.
            if (AppPrefs.getInstance().isSyncWorkmanager()) {
                if (AppUtils.hasRunningOrEnqueuedWork(DownloadKeys.legacySyncWorkName))
                    BobbleApp.getWorkManager().cancelAllWorkByTag(DownloadKeys.legacySyncWorkName);
                AppPrefs.getInstance().setSyncWorkmanager(false);
                AppPrefs.getInstance().applyChanges();
            }
            // get() blocks until WorkManager returns the jobs carrying this tag, in any state.
            Future listFuture = BobbleApp.getWorkManager().getWorkInfosByTag(DownloadKeys.cloudSyncWorkName);
            List workInfoList = null;
            try {
                // An interrupt or a failed query leaves the list null, which is treated like an
                // empty list and leads to an enqueue.
                workInfoList = (List) listFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
            // Enqueuing when a job already exists changes nothing, because enqueueSyncWorker uses
            // the KEEP policy.
            if (workInfoList == null || workInfoList.size() == 0)
                enqueueSyncWorker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called from the start-up batch; both branches block on a WorkManager query before
     * acting.
     */
    public static void ensureSyncWorkScheduled() {
        // Run sync worker only if cloud sync is enabled
        if (CloudSyncPrefs.getInstance().isEnableCloudSync()) ensureCloudSyncWork();
        else retryPendingSync();
    }

    /**
     * Only cancels and never enqueues: when any job carries the cloud sync tag, all of them are
     * cancelled, so turning cloud sync off stops future runs.
     */
    private static void retryPendingSync() {
        try {
            Future listFuture = BobbleApp.getWorkManager().getWorkInfosByTag(DownloadKeys.cloudSyncWorkName);
            List workInfoList = null;
            try {
                workInfoList = (List) listFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
            if (workInfoList != null && workInfoList.size() != 0)
                BobbleApp.getWorkManager().cancelAllWorkByTag(DownloadKeys.cloudSyncWorkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void enqueueSyncWorker() {
        try {
            // The job runs only with a network connection and while the battery is not low;
            // WorkManager defers it otherwise.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true)
                    .build();
            // The interval preference is read as seconds, and WorkManager raises any period below
            // 15 minutes to 15 minutes, so 600 becomes 900 seconds.
            PeriodicWorkRequest syncWorkRequest =
                    new PeriodicWorkRequest.Builder(AppCloudSyncWorker.class, CloudSyncPrefs.getInstance().getCloudSyncInterval(), TimeUnit.SECONDS)
                            .setConstraints(constraints)
                            .addTag(DownloadKeys.cloudSyncWorkName)
                            .build();
            // KEEP leaves an existing unique job with this name untouched, so a changed interval
            // applies only after that job is cancelled, for example by turning cloud sync off and
            // on again.
            BobbleApp.getWorkManager().enqueueUniquePeriodicWork(DownloadKeys.cloudSyncWorkName,
                    ExistingPeriodicWorkPolicy.KEEP, syncWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-visible wrapper that lets the start-up batch reach the private checkThemeUpdates.
     */
    static void checkThemeUpdatesOnStart(Context context) {
        checkThemeUpdates(context);
    }

    static void ensureAnimationResourcesOnStart() {
        ensureAnimationResources();
    }


}
