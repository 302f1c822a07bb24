/*
 * Adds a mediation switch and a display path to CricketMatchManager. requestAd runs
 * requestAdSafely on ThreadUtils.executor, which stores DeviceUtils.isSplashMediationEnabled in
 * mediationEnabled. When that value is false, it posts adFailedToLoad(10019) to the listener and
 * stops. showAd checks the same flag, then shows the best ad. Non-native ads register themselves,
 * while native ads get an OpenAdSession whose listener turns the events from OpenNativeAdActivity
 * into close reports and callback calls.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.adcontrol.MiNativeAd;
import com.xiaomi.miglobaladsdk.adcontrol.CricketMatchManager;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.utils.DeviceUtils;
import com.xiaomi.utils.ThreadUtils;
import com.xiaomi.utils.ThrowableCaughtRunnable;

import app.process.Logger;

class AppOpenAdManagerInternal extends CricketMatchManager {
    private AppOpenAdCallback callback;
    private INativeAd currentAd;
    /**
     * Written in requestAdSafely on the executor and read in showAd. It starts false, so showAd
     * returns false until a request has run with mediation on.
     */
    private volatile boolean mediationEnabled;
    /**
     * Set just before the activity starts. With a launch at 1000 ms and a skip at 3500 ms,
     * reportResult reports a duration of 2500 with code 0.
     */
    private long showStartTime;

    /**
     * The code is 0 for a skip, 1 for completion and 2 for a click, as the session listener below
     * passes them.
     */
    private void reportResult(int i) {
        reportCloseEvent(System.currentTimeMillis() - this.showStartTime, i);
    }

    @Override
    public void unregisterAds() {
        // After the base class's ads, also releases the view of the ad that showAd last took.
        super.unregisterAds();
        if (this.currentAd != null) {
            this.currentAd.unregisterView();
            this.currentAd = null;
        }
    }

    @Override
    public void requestAdSafely(boolean isReload) {
        this.mediationEnabled = DeviceUtils.isSplashMediationEnabled(this.context);
        if (!this.mediationEnabled) {
            Logger.info("AppOpenAdManagerInternal", "Is No Mediation Splash");
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (AppOpenAdManagerInternal.this.listener != null) {
                        AppOpenAdManagerInternal.this.listener.adFailedToLoad(10019);
                    }
                }
            });
            return;
        }
        // Notifications are turned on before the base class makes the request.
        setNotifyEnabled(true);
        super.requestAdSafely(isReload);
    }

    boolean showAd(Activity activity) {
        Logger.debug("AppOpenAdManagerInternal", "showAd");
        if (!this.mediationEnabled){
            return false;
        }
        // Kept in a field so that unregisterAds can release its view later.
        this.currentAd = getAd();
        if (this.currentAd != null) {
            Logger.debug("AppOpenAdManagerInternal", "registerViewForInteraction");
            try {
                if (!this.currentAd.isNativeAd()) {
                    String adTypeName = this.currentAd.getAdTypeName();
                    // A non-native ad whose type name contains one of the listed substrings is
                    // cast to MiNativeAd and given the activity. Other non-native ads are
                    // registered with a null view. A failed cast or any other exception is logged,
                    // and false is returned.
                    if (!TextUtils.isEmpty(adTypeName) && (adTypeName.contains("uti") || adTypeName.contains("abi") || adTypeName.contains("azi") || adTypeName.contains("aziv") || adTypeName.contains("abo") || adTypeName.contains("pgi") || adTypeName.contains("pgo"))) {
                        return ((MiNativeAd) this.currentAd).registerViewForInteraction(activity);
                    }
                    return this.currentAd.registerViewForInteraction((android.view.View) null);
                } else {
                    return showNativeAd(activity, this.currentAd);
                }
            } catch (Exception e) {
                Logger.error("AppOpenAdManagerInternal", "showAd error", e);
            }

        }
        return false;
    }

    private boolean showNativeAd(Activity activity, INativeAd iNativeAd) {
        // Constructing the session with a non-null ad makes it current in OpenAdSessionManager.
        // That is where OpenNativeAdActivity finds the ad and this listener.
        new OpenAdSession(iNativeAd).setListener(new AdEventListener() {
            @Override
            public void onAdClicked() {
                // A click ends the display: it reports code 2, and only onAdDismissed is called.
                AppOpenAdManagerInternal.this.reportResult(2);
                if (AppOpenAdManagerInternal.this.callback != null) {
                    AppOpenAdManagerInternal.this.callback.onAdDismissed();
                }
            }

            @Override
            public void onAdShowError(String errorMessage) {
                if (AppOpenAdManagerInternal.this.callback != null) {
                    AppOpenAdManagerInternal.this.callback.onAdShowError(errorMessage);
                }
            }

            @Override
            public void onAdSkipped() {
                AppOpenAdManagerInternal.this.reportResult(0);
                if (AppOpenAdManagerInternal.this.callback != null) {
                    AppOpenAdManagerInternal.this.callback.onAdSkipped();
                    AppOpenAdManagerInternal.this.callback.onAdDismissed();
                }
            }

            @Override
            public void onAdCompleted() {
                AppOpenAdManagerInternal.this.reportResult(1);
                if (AppOpenAdManagerInternal.this.callback != null) {
                    AppOpenAdManagerInternal.this.callback.onAdCompleted();
                    AppOpenAdManagerInternal.this.callback.onAdDismissed();
                }
            }
        });
        this.showStartTime = System.currentTimeMillis();
        try {
            // The Intent starts from the given activity. If starting fails, a warning is logged
            // and false is returned.
            OpenNativeAdActivity.start(activity);
            return true;
        } catch (Exception e) {
            Logger.warning("AppOpenAdManagerInternal", "can not start in this activity : " + e);
            return false;
        }
    }

    protected void setCallback(AppOpenAdCallback appOpenAdCallback) {
        this.callback = appOpenAdCallback;
    }

    AppOpenAdManagerInternal(Context context, String positionId) {
        super(context, positionId);
    }

    public void requestAd() {
        ThreadUtils.executor.execute(new ThrowableCaughtRunnable("AppOpenAdManagerInternal", "requestAd") {
            @Override
            public void execute() {
                AppOpenAdManagerInternal.this.requestAdSafely(false);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
