/*
 * Contract for sources that prepare native ads and report type and count.
 */
package com.xiaomi.miglobaladsdk.loader;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public interface NativeAdProvider {

    INativeAd getNativeAd();
    void prepare();
    int getType();
    int getAdCount();
}
