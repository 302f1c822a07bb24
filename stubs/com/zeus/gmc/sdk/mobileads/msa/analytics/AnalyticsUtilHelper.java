// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): analytics tracking. Nothing is sent.
package com.zeus.gmc.sdk.mobileads.msa.analytics;

import android.content.Context;

import java.util.Map;

public class AnalyticsUtilHelper {
    private static final AnalyticsUtilHelper INSTANCE = new AnalyticsUtilHelper();

    public static AnalyticsUtilHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void trackAction(String packageName, String eventName, Map<String, Object> params) {
    }
}
