/*
 * Sends analytics to FirebaseAnalytics through two static helpers that share one lazily fetched
 * instance: logEvent records a named event with a Bundle, and logEventParam sets a user property.
 * Both skip the Firebase call for a null or empty name but still write the name and params to the
 * tagged log.
 */
package app.analytics3;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlemex.keyboard.BobbleApp;

import app.util3.Logger;
import app.util3.StringUtils2;

public class AnalyticsTracker {
    private static final String logTag = "i";
    private static FirebaseAnalytics firebaseAnalytics;


    /**
     * Fetches the Firebase instance from the application context on first use, then logs the event
     * only when eventAction is non-empty.
     */
    public static void logEvent(String eventAction, Bundle params) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(
                BobbleApp.getInstance().getApplicationContext());
        }
        if (StringUtils2.isNotNullOrEmpty(eventAction)) {
            firebaseAnalytics.logEvent(eventAction, params);
        }
        Logger.logTagged(logTag, "eventAction:" + eventAction);
        Logger.logTagged(logTag, "params:" + params.toString());
    }

    /**
     * Despite the name, this stores params as a user property called eventAction rather than
     * logging an event.
     */
    public static void logEventParam(String eventAction, String params) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(
                BobbleApp.getInstance().getApplicationContext());
        }
        if (StringUtils2.isNotNullOrEmpty(eventAction)) {
            firebaseAnalytics.setUserProperty(eventAction, params);
        }
        Logger.logTagged(logTag, "eventAction:" + eventAction);
        Logger.logTagged(logTag, "params:" + params.toString());
    }
}
