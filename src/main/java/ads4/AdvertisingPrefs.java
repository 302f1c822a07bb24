/*
 * Static store that keeps an advertising identifier and a limit-ad-tracking flag in one
 * SharedPrefs instance shared by all callers.
 */
package ads4;

import app.util.SharedPrefs;

public class AdvertisingPrefs {

    private static String PREF_ID = "google_advertising_id";
    /**
     * Same string as PREF_ID, so it is passed to the SharedPrefs constructor and also used as the
     * key for the stored identifier.
     */
    private static String TRACKING_PREF = PREF_ID;
    private static String KEY_LIMIT_AD_TRACKING_ENABLED = "limit_ad_tracking_enabled";
    private static SharedPrefs prefs = new SharedPrefs(PREF_ID);

    public static String getAdvertisingId() {
        return prefs.getString(TRACKING_PREF, "");
    }

    public static void setAdvertisingId(String advertisingId) {
        prefs.putString(TRACKING_PREF, advertisingId);
    }

    public static void setLimitAdTrackingEnabled(boolean limitAdTrackingEnabled) {
        prefs.putBoolean(KEY_LIMIT_AD_TRACKING_ENABLED, limitAdTrackingEnabled);
    }

    public static boolean isLimitAdTrackingEnabled() {
        // Defaults to true when nothing was stored, so limiting is assumed until a value is saved.
        return prefs.getBoolean(KEY_LIMIT_AD_TRACKING_ENABLED, true);
    }
}
