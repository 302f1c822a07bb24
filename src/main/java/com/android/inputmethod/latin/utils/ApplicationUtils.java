package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The version of this application, as its package declares it.
 */
public final class ApplicationUtils {
    private ApplicationUtils() {
    }

    /** The version name, or "" when the package cannot be read. */
    public static String getVersionName(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code, or 0 when the package cannot be read. */
    public static int getVersionCode(final Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
