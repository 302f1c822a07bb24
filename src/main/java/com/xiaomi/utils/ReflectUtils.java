package com.xiaomi.utils;

import android.content.Context;
import android.text.TextUtils;

import app.process.Logger;

/**
 * Process checks, reflective object creation and the user settings (GDPR consent, dark mode,
 * personalised ads) that the ad SDK hands to its ad sources.
 */
public final class ReflectUtils {

    private static volatile boolean gdprConsent;
    private static volatile Boolean darkMode;
    private static volatile boolean personalizedAdEnabled = true;

    private ReflectUtils() {
    }

    public static void setGdprConsent(Context context, boolean consent) {
        gdprConsent = consent;
    }

    public static boolean getGdprConsent() {
        return gdprConsent;
    }

    /**
     * Null until setDarkMode is called.
     */
    public static Boolean getDarkMode() {
        return darkMode;
    }

    public static void setDarkMode(boolean enable) {
        darkMode = enable;
    }

    /**
     * The dark mode the app set, overriding the system one; null when none was set.
     */
    public static Boolean getNightModeOverride() {
        return darkMode;
    }

    public static void setPersonalizedAdEnabled(boolean enable) {
        personalizedAdEnabled = enable;
    }

    public static boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }

    /**
     * True when this process's name is the package name; a name that cannot be read counts as
     * the main process.
     */
    public static boolean isMainProcess(Context context) {
        String processName = ProcessUtil.getProcessName();
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    /**
     * Joins the parts in order, e.g. scheme, host prefix, domain and path.
     */
    public static String buildUrl(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) sb.append(part);
        }
        return sb.toString();
    }

    /**
     * A new instance of the named class through its no-argument constructor, or null when the
     * class is missing, not of the given type or cannot be built.
     */
    public static <T> T createInstance(String className, Class<T> type) {
        try {
            Class<?> clazz = Class.forName(className);
            if (!type.isAssignableFrom(clazz)) {
                return null;
            }
            return type.cast(clazz.getDeclaredConstructor().newInstance());
        } catch (Throwable t) {
            Logger.warn("ReflectUtils", "createInstance failed: " + className, t);
            return null;
        }
    }

    public static <T> T createObject(String className, Class<T> type) {
        return createInstance(className, type);
    }
}
