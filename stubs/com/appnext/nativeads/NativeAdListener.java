// Stand-in for the Appnext native ads SDK (an ad service, not on the registry, not rebuilt): the
// callbacks of an ad request. The stand-in only ever calls onError.
package com.appnext.nativeads;

import com.appnext.core.AppnextError;

public interface NativeAdListener {

    void onAdLoaded(NativeAd nativeAd);

    void onError(NativeAd nativeAd, AppnextError error);

    void adImpression(NativeAd nativeAd);
}
