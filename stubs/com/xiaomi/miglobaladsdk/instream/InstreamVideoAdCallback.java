// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the host's callback
// for instream video ads.
package com.xiaomi.miglobaladsdk.instream;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface InstreamVideoAdCallback {
    void adLoaded();

    void adFailedToLoad(int errorCode);

    void adImpression(INativeAd ad);

    void adClicked(INativeAd ad);

    void adDisliked(INativeAd ad, int reason);
}
