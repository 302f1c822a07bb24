package com.xiaomi.miglobaladsdk.interstitialad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/**
 * An interstitial callback that also receives the ad shown or clicked.
 */
public interface InterstitialAdCallbackExtra extends InterstitialAdCallback {

    void onAdDisplayed(INativeAd ad);

    void onAdClicked(INativeAd ad);
}
