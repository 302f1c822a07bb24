package com.xiaomi.miglobaladsdk.interstitialad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

/**
 * Events of one interstitial ad manager, passed on by InterstitialAdManager.
 */
public interface InterstitialAdCallback {

    void onAdLoaded();

    void onAdLoadedFailed(int errorCode);

    void onAdClicked();

    void onAdDisplayed();

    void onAdDismissed();

    void adDisliked(INativeAd ad, int closeType);
}
