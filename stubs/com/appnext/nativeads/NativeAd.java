// Stand-in for the Appnext native ads SDK (an ad service, not on the registry, not rebuilt).
// No ad is ever loaded: a load request always ends in onError, and an instance has no title,
// text, package or icon; showing and click registration do nothing.
package com.appnext.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd {

    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Requests an ad; the stand-in has none to give.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new com.appnext.core.AppnextError("No ads"));
        }
    }

    public void destroy() {
        adListener = null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAppPackageName() {
        return null;
    }

    public String getIconURL() {
        return null;
    }

    public void setPrivacyPolicyVisibility(int visibility) {
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
    }

    public void registerClickableViews(View view) {
    }

    public void downloadAndDisplayImage(Context context, ImageView imageView, String url) {
    }
}
