// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the cache of the cloud mediation config, which is never fetched, so it holds nothing.
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import android.content.Context;

public class MediationConfigCache {
    private static final MediationConfigCache INSTANCE = new MediationConfigCache();
    private int initRetryTimes;

    public static MediationConfigCache getInstance(Context context) {
        return INSTANCE;
    }

    public void clear() {
        initRetryTimes = 0;
    }

    public void deleteCatchFile() {
    }

    public void setInitRetryTimes(int initRetryTimes) {
        this.initRetryTimes = initRetryTimes;
    }

    public int getInitRetryTimes() {
        return initRetryTimes;
    }
}
