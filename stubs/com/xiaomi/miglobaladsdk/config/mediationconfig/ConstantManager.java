// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the SDK's settings: production servers, and the config retry intervals it is given.
package com.xiaomi.miglobaladsdk.config.mediationconfig;

import java.util.ArrayList;
import java.util.List;

public class ConstantManager {
    private static final ConstantManager INSTANCE = new ConstantManager();
    private List<Integer> retryIntervalTime = new ArrayList<>();

    public static ConstantManager getInstace() {
        return INSTANCE;
    }

    public boolean issUseStaging() {
        return false;
    }

    public void setRetryIntervalTime(List<Integer> retryIntervalTime) {
        this.retryIntervalTime = retryIntervalTime;
    }

    public List<Integer> getRetryIntervalTime() {
        return retryIntervalTime;
    }
}
