/*
 * Interstitial load controller that adds showing and releasing one ad: showAd takes the parent's
 * current ad, registers it against the Activity or with a null view depending on its type name,
 * and keeps it so unregisterAds can later unregister it and drop the reference.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.adcontrol.MiNativeAd;
import com.xiaomi.miglobaladsdk.adcontrol.NativeAdLoadController;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import app.process.Logger;

class InterstitialAdManagerInternal extends NativeAdLoadController {

    private INativeAd mNativeAd;

    InterstitialAdManagerInternal(Context context, String tagId) {
        super(context, tagId);
    }

    /**
     * Returns false when getAd yields no ad; otherwise it returns the result of registration.
     */
    boolean showAd(Activity activity) {
        boolean isRegistered = false;
        Logger.info("InterstitialAdManagerInternal", "showAd");
        mNativeAd = getAd();
        if (mNativeAd != null) {
            Logger.info("InterstitialAdManagerInternal", "registerViewForInteraction");
            String adTypeName = mNativeAd.getAdTypeName();
            // Ad types whose name contains any of the listed substrings are cast to MiNativeAd and
            // registered with the Activity; all others, including an empty name, are registered
            // with a null view.
            if (!TextUtils.isEmpty(adTypeName) && (adTypeName.contains("uti") || adTypeName.contains("abi") ||
                    adTypeName.contains("azi") || adTypeName.contains("aziv") || adTypeName.contains("pgi") || adTypeName.contains("abo")))
            {
                isRegistered = ((MiNativeAd) mNativeAd).registerViewForInteraction(activity);
            } else {
                isRegistered = mNativeAd.registerViewForInteraction((android.view.View) null);
            }
        }
        return isRegistered;
    }

    @Override
    public void unregisterAds() {
        // Parent cleanup runs first, then the ad kept by showAd is unregistered and cleared, so a
        // second call does nothing more here.
        super.unregisterAds();
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
