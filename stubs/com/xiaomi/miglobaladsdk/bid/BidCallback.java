// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the outcome of one
// bid request.
package com.xiaomi.miglobaladsdk.bid;

import com.xiaomi.miglobaladsdk.bid.bean.BidResponse;

public interface BidCallback {
    void bidFailed(int errorCode);

    void bidSuccess(BidResponse response);
}
