/*
 * Watches activity lifecycle callbacks to detect when the app enters the foreground or background
 * and to log screen-session open and close events. A count of resumed-but-not-paused activities
 * drives the background event, and sessionStarted drives the foreground event and a fresh
 * sessionId. Separately, resumedCount and stoppedCount act as a latch: each screen session logs
 * one open on its first resume and one close on the next qualifying stop. The callbacks depend on
 * the platform's order of created, started, resumed, paused, stopped and destroyed.
 */
package app.util3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlemex.keyboard.BobbleApp;

import analytics.SessionEventLogger;
import app.prefs.AppPrefs;
import app.prefs.AppState;
import app.prefs.PromptPrefs;
import app.prefs.UserPrefs;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Stays null until the first onActivityCreated, which is why both logEvent calls check it
     * first.
     */
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Counts activities that are resumed and not yet paused; reaching zero in onActivityPaused is
     * the background signal.
     */
    private int activeActivityCount = 0;
    private boolean sessionStarted = false;
    /**
     * Holds the "id_" prefix plus the millisecond time of foreground entry. It goes back to the
     * bare prefix on background, so the next foreground entry appends a new time.
     */
    private String sessionId;

    private boolean activityStarted;

    /**
     * Together these form a latch. resumedCount 1 with stoppedCount 0 means an open was logged and
     * its close is still due; logging the close sets them to 0 and 1.
     */
    private int resumedCount = 0, stoppedCount = 0;

    private String screenSessionId;
    /**
     * Set on creation only while no open is pending. The open event reports the delay from
     * creation to resume, and the close reports the time since that same creation.
     */
    private long sessionStartTime;
    private String currentActivityName;

    public AppLifecycleTracker() {
        sessionId = "id_";
        activeActivityCount = 0;
        activityStarted = false;
        resumedCount = 0;
        stoppedCount = 0;
        screenSessionId = "id_";
        sessionStartTime = 0;
        currentActivityName = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        if (resumedCount == 0) {
            sessionStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Runs for every destroyed activity, not only the last one.
        PromptPrefs.getInstance().resetAnimatedIconState();
        AppState.setActivityDestroyed(true);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivityName = null;
        activeActivityCount--;
        activityStarted = false;

        // Check if Application is in Background
        if (!activityStarted && activeActivityCount == 0) {
            // No activity is resumed any more, so the app is marked not ready and the background
            // event carries the sessionId that is reset just below.
            BobbleApp.getInstance().setReady(false);

            Bundle applicationParams = new Bundle();
            applicationParams.putString("eventAction", "Entered background");
            applicationParams.putString("eventName", "entered_background");
            applicationParams.putString("eventLabel", sessionId);

            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("application", applicationParams);
                firebaseAnalytics.setCurrentScreen(activity, "application", null);
            }

            //Reset SessionId
            sessionId = "id_";
            //Reset SessionStarted
            sessionStarted = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // On matching devices, copies the system upload-log setting (1 means on) into crash
        // collection and the stored flag, but only when the two differ.
        if (Utils.isXiaomiDevice()) {
            boolean enableCrashlyticsFlag = Utils.getUploadLogPref(BobbleApp.getInstance().getAppContext()) == 1;
            if (enableCrashlyticsFlag != UserPrefs.getInstance().isUserExperienceProgrammeOnDevice()) {
                Utils.setCrashlyticsCollection(enableCrashlyticsFlag);
                UserPrefs.getInstance().setUserExperienceProgrammeOnDevice(enableCrashlyticsFlag);
                UserPrefs.getInstance().apply();
            }
        }


        currentActivityName = activity.getClass().getName();
        if (resumedCount == 0) {

            // Only the first resume after a close counts as an open; later resumes skip this block
            // until a stop sets resumedCount back to 0.
            AppPrefs.getInstance().incrementAppSessionOpenCount();

            screenSessionId = "id_";
            screenSessionId += String.valueOf(System.currentTimeMillis());
            resumedCount++;
            stoppedCount = 0;
            // Opens from the app icon clear the keyboard session id first, so the open event logs
            // an empty one.
            if (AppPrefs.getInstance().getAppOpenSource().equalsIgnoreCase("app_icon")) {
                AppPrefs.getInstance().setKbSessionId("");
                AppPrefs.getInstance().applyChanges();
            }
            SessionEventLogger.logSessionOpened(screenSessionId,
                    AppPrefs.getInstance().getAppOpenSource(),
                    AppPrefs.getInstance().getAppSessionOpenCount(),
                    System.currentTimeMillis() - sessionStartTime,
                    AppPrefs.getInstance().getKbSessionId());
            AppPrefs.getInstance().setAppSessionId(screenSessionId);
            AppPrefs.getInstance().applyChanges();
        }

        // Check if Application is in Foreground
        if (!sessionStarted) {
            sessionStarted = true;

            // Appends to the prefix left by the constructor or by the last background reset,
            // giving "id_" followed by the current millisecond time.
            sessionId += String.valueOf(System.currentTimeMillis());

            BobbleApp.getInstance().setReady(true);

            Bundle applicationParams = new Bundle();
            applicationParams.putString("eventAction", "Entered Foreground");
            applicationParams.putString("eventName", "entered_foreground");
            applicationParams.putString("eventLabel", sessionId);

            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("application", applicationParams);
                firebaseAnalytics.setCurrentScreen(activity, "application", null);
            }
        }
        // Balanced by the decrement in onActivityPaused.
        activeActivityCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStarted = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stops of the splash activity never close a session. The first stop of any other activity
        // after an open logs the close, with the time since sessionStartTime.
        if (activity != null && activity.getComponentName() != null && activity.getComponentName().getClassName() != null
                && !activity.getComponentName().getClassName().equals("com.lorlemex.keyboard.ui.splash.SplashActivity")) {
            if (stoppedCount ==0 && resumedCount > 0) {
                SessionEventLogger.logSessionClosed(screenSessionId, System.currentTimeMillis() - sessionStartTime);
                stoppedCount++;
                resumedCount = 0;
                screenSessionId = "id_";
            }
        }
    }

    /**
     * Class name of the last resumed activity, or null once any activity pauses.
     */
    public String getCurrentActivityName() {
        return currentActivityName;
    }
}
