// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the cloud config client. No config is fetched: every request answers its listener
// with no data and flag FLAG_NO_CONFIG.
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

public class MediationConfigProxySdk {
    /** The flag of an answer without a config (the project's code applies only -200 and -100). */
    public static final int FLAG_NO_CONFIG = -1;

    public static void init(Context context) {
    }

    public static void getCloudConfig(Context context, int appId, String configType, String module,
            OnConfigListener listener) {
        listener.onConfig(null, FLAG_NO_CONFIG, "config service not available");
    }

    public static void getStyleCloudConfig(Context context, int appId, String configType, String module,
            String lastUpdateTime, OnConfigListener listener) {
        listener.onConfig(null, FLAG_NO_CONFIG, "config service not available");
    }

    public interface OnConfigListener {
        void onConfig(String rawData);

        void onConfig(String cacheData, int flag, String message);
    }
}
