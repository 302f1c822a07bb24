// Stand-in for the ad SDK's SdkSetup (Xiaomi's global ads SDK is not served; ad services are not
// rebuilt): keeps the application context; the SDK's own setup is not run.
package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;

public final class SdkSetup {

    private static Context appContext;

    private SdkSetup() {
    }

    public static void initialize(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
