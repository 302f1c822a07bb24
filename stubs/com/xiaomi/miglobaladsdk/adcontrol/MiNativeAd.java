// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): a native ad of Xiaomi's own DSP, which registers against a whole activity.
package com.xiaomi.miglobaladsdk.adcontrol;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface MiNativeAd extends INativeAd {

    /** Whether the ad was served from the local cache rather than the network. */
    boolean isLocalAd();
}
