// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): the analytics SDK settings.
package com.zeus.gmc.sdk.mobileads.msa.analytics.util;

public class AnalyticsSdkConfig {
    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
