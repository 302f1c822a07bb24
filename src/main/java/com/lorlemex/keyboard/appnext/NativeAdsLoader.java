package com.lorlemex.keyboard.appnext;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.lorlemex.keyboard.BobbleApp;

/**
 * Loads the app ads of the emoji row from the ad network and reports each ad, its impression or
 * the failure to the row, tagged with the id of the request.
 */
public class NativeAdsLoader {

    /**
     * The emoji row's side of a request.
     */
    public interface AppNextLoaderAdsForEmojiRowInterface {

        void onAdsDisplayedForEmojiBar(NativeAd nativeAd);

        /**
         * One loaded ad of a request that brings totalAds ads.
         */
        void onAdsLoadedForEmojiBar(NativeAd nativeAd, String requestId, int totalAds);

        void onError(String requestId, NativeAd nativeAd, AppnextError appnextError);
    }

    private NativeAd mNativeAd;
    private AppNextLoaderAdsForEmojiRowInterface mListener;

    /**
     * Requests an ad for the placement. Results arrive on the listener until selfDestroy().
     */
    public void getAdsForEmojiView(String placementId, AppNextLoaderAdsForEmojiRowInterface listener,
                                   final String requestId) {
        mListener = listener;
        mNativeAd = new NativeAd(BobbleApp.getInstance(), placementId);
        mNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                if (mListener != null) {
                    mListener.onAdsLoadedForEmojiBar(nativeAd, requestId, 1);
                }
            }

            @Override
            public void onError(NativeAd nativeAd, AppnextError error) {
                if (mListener != null) {
                    mListener.onError(requestId, nativeAd, error);
                }
            }

            @Override
            public void adImpression(NativeAd nativeAd) {
                if (mListener != null) {
                    mListener.onAdsDisplayedForEmojiBar(nativeAd);
                }
            }
        });
        mNativeAd.loadAd();
    }

    /**
     * Drops the listener and releases the ad request.
     */
    public void selfDestroy() {
        mListener = null;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }
}
