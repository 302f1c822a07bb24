/*
 * Carries one ad and its event listener from AppOpenAdManagerInternal to OpenNativeAdActivity. A
 * non-null ad makes the new session current in OpenAdSessionManager, replacing any earlier one.
 * destroy unregisters the ad's view and nulls both fields, so later getters return null.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

public class OpenAdSession {
    private AdEventListener listener;
    private INativeAd nativeAd;

    public OpenAdSession(INativeAd iNativeAd) {
        this.nativeAd = iNativeAd;
        if (iNativeAd != null) {
            OpenAdSessionManager.getInstance().setCurrentSession(this);
        }
    }

    public AdEventListener getListener() {
        return this.listener;
    }

    public void destroy() {
        if (this.nativeAd != null) {
            this.nativeAd.unregisterView();
        }
        this.nativeAd = null;
        this.listener = null;
    }

    public void setListener(AdEventListener adEventListener) {
        this.listener = adEventListener;
    }

    public INativeAd getNativeAd() {
        return this.nativeAd;
    }
}
