package com.xiaomi.miglobaladsdk.interstitialad;

/**
 * Interstitial ad events as pushed to the observers of one tagId.
 */
public enum IntersState {
    LOADED,
    FAIL,
    CLICK,
    DISPLAY,
    DISMISS,
    DISLIKE
}
