// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the host's callback
// for app open ads.
package com.xiaomi.miglobaladsdk.appopenad;

public interface AppOpenAdCallback {
    void onAdLoaded();

    void onAdLoadedFailed(int errorCode);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();

    void onAdShowError(String message);

    void onAdSkipped();

    void onAdCompleted();
}
