// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the load outcome of
// each DSP in the current bidding round.
package com.xiaomi.miglobaladsdk.adcontrol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BidStatusPool {
    private final Map<String, BidStatus> statuses = new ConcurrentHashMap<>();

    public BidStatus getStatus(String dspName) {
        return dspName == null ? null : statuses.get(dspName);
    }

    public void setResult(String dspName, boolean success, String message) {
        if (dspName != null) {
            statuses.put(dspName, new BidStatus(success, message));
        }
    }

    public void removeStatus(String dspName) {
        if (dspName != null) {
            statuses.remove(dspName);
        }
    }

    public void clear() {
        statuses.clear();
    }

    public static class BidStatus {
        private final boolean success;
        private final String message;

        BidStatus(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
