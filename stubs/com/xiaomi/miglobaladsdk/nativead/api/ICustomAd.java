// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): an ad that draws itself, e.g. a banner.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.widget.FrameLayout;

public interface ICustomAd {
    boolean isBannerAd();

    void showBannerView(FrameLayout container);
}
