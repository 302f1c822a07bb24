// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the request to the
// bid server. There is no bid server: every request fails at once, with no response. The smart-drop
// controller and the auction's callback are taken as plain objects, as this stand-in uses neither.
package com.xiaomi.miglobaladsdk.bid;

import android.content.Context;

import com.xiaomi.miglobaladsdk.config.AdInfo;

import java.util.ArrayList;
import java.util.List;

class BidRequest {
    /** The error code of a bid that got no response. */
    static final int ERROR_NO_BID = -1;

    private final ArrayList<String> smartDropList = new ArrayList<>();

    void setConfigBeans(List<AdInfo> configBeans) {
    }

    void setSmartDrop(Object smartDrop) {
    }

    ArrayList<String> getSmartDropList() {
        return smartDropList;
    }

    void requestBidServer(Context context, AdInfo adInfo, BidCallback callback, Object requestCallback) {
        callback.bidFailed(ERROR_NO_BID);
    }
}
