package com.xiaomi.miglobaladsdk.config;

import com.xiaomi.utils.SharedPreferencesHelper;

import app.process.Logger;

/**
 * Static accessors for a few ad settings kept in the "common_ad_setting" preferences store, plus
 * the user agent read from the JVM's http.agent system property.
 */
public class AdSettings {

    private static SharedPreferencesHelper preferences = new SharedPreferencesHelper("common_ad_setting");

    public static String getAdvertisingId() {
        return preferences.getString("advertising_id", "");
    }

    public static String getUserAgent() {
        // The property can be absent, in which case null is logged and returned.
        String defaultUserAgent = System.getProperty("http.agent");
        Logger.debug("ConfigRequestCommon", "UserAgent: " + defaultUserAgent);
        return defaultUserAgent;
    }

    public static void setAdvertisingId(String id) {
        preferences.putString("advertising_id", id);
    }

    public static void setLimitAdTracking(boolean isLimitAdTracking) {
        preferences.putBoolean("limit_ad_tracking_enabled", isLimitAdTracking);
    }

    /**
     * Returns true when nothing has been stored yet; hasLimitAdTracking tells that default apart
     * from a stored value.
     */
    public static boolean isLimitAdTracking() {
        return preferences.getBoolean("limit_ad_tracking_enabled", true);
    }

    public static boolean hasLimitAdTracking() {
        return preferences.contains("limit_ad_tracking_enabled");
    }

    public static boolean isFlagSet() {
        return preferences.getBoolean("flag", false);
    }

    public static void setFlag() {
        preferences.putBoolean("flag", true);
    }
}
