// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): told the value an ad earned when it is paid.
package com.xiaomi.miglobaladsdk.advalue;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface OnAdPaidEventListener {
    void onAdPaidEvent(INativeAd ad);
}
