/*
 * Holds SDK-wide settings shared by MiAdManager: the debug flag, a fixed SDK version, the
 * crash-monitor package list and the log setup.
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;

import app.process.Logger;
import com.xiaomi.utils.Version;

import java.util.Arrays;
import java.util.List;

public final class AdSdkConfig {

    public static boolean debugEnabled;

    static final Version sdkVersion = new Version(5, 1, 2, 1);

    /**
     * This fixed list is handed to CrashMonitor.setPackages when crash monitoring is enabled at
     * init.
     */
    public static final List<String> adPackages = Arrays.asList("com.google.android.gms.ads",
            "com.facebook.ads",
            "com.miui.zeus.columbus.ad",
            "com.xiaomi.miglobaladsdk",
            "com.xiaomi.ad.mediationconfig",
            "com.xiaomi.analytics");

    public static void initLog(Context context) {
        Logger.init(context,"MEDIATION");
    }
}
