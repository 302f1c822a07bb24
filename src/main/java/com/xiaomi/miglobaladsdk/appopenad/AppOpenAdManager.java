/*
 * Gives an app one object to load, check and show an app-open ad. It passes the work to an
 * AppOpenAdManagerInternal that it creates and owns. The constructor makes itself that manager's
 * listener, sets the placement tag and registers each renderer it can create by reflection. Load
 * results come back through the listener methods and go on to the AppOpenAdCallback. Display
 * events reach the same callback through the internal manager. Readiness checks call
 * updateReadyState with state 1, and showAd calls it with state 2 before showing.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRenderer;
import com.xiaomi.utils.ReflectUtils;
import com.xiaomi.utils.ThreadUtils;

import java.util.concurrent.Callable;

public class AppOpenAdManager implements NativeAdManager.NativeAdManagerListener {
    /**
     * Receives the load, impression and click events; when it is null, those events are dropped.
     */
    private AppOpenAdCallback mAppOpenAdCallback;
    private AppOpenAdManagerInternal mAppOpenAdManagerInternal;

    public AppOpenAdManager(Context context, String positionId) {
        this(context, positionId, null);
    }

    public AppOpenAdManager(Context context, String positionId, String loadWhen) {
        this.mAppOpenAdManagerInternal = new AppOpenAdManagerInternal(context, positionId);
        this.mAppOpenAdManagerInternal.setListener(this);
        setLoadWhen(loadWhen);
        // getRendererClassNames returns a HashSet, so renderers are registered in set order, not
        // enum order. A null from createInstance is skipped, so only instantiated renderers are
        // registered.
        for (String className : OpenAdRendererType.getRendererClassNames()) {
            AdRenderer adRenderer = ReflectUtils.createInstance(className, AdRenderer.class);
            if (adRenderer != null) {
                this.mAppOpenAdManagerInternal.registerAdRenderer(adRenderer);
            }
        }
    }

    /**
     * Clears the callback before destroying, so no later event reaches the caller. The paid
     * listener is cleared here directly because setOnAdPaidEventListener ignores null.
     */
    public void destroyAd() {
        setAppOpenAdCallback(null);
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setPaidEventListener(null);
            this.mAppOpenAdManagerInternal.destroy();
        }
    }

    /**
     * The lookup runs through ThreadUtils.callSync, and its result is returned as is; with no
     * internal manager the answer is null.
     */
    public INativeAd getAd() {
        return ThreadUtils.callSync(new Callable<INativeAd>() {
            @Override
            public INativeAd call() {
                if (AppOpenAdManager.this.mAppOpenAdManagerInternal != null) {
                    return AppOpenAdManager.this.mAppOpenAdManagerInternal.getAd();
                }
                return null;
            }
        });
    }

    /**
     * Returns getBestAdDsp from the internal manager only when a callback is also set; otherwise
     * returns null.
     */
    public String getAdType() {
        if (! (this.mAppOpenAdCallback == null || this.mAppOpenAdManagerInternal == null)) {
            return this.mAppOpenAdManagerInternal.getBestAdDsp();
        }
        return null;
    }

    public boolean isAdPositionOpen() {
        return this.mAppOpenAdManagerInternal != null ? this.mAppOpenAdManagerInternal.canRequestAd() : false;
    }

    public boolean isReady() {
        return isReady(1);
    }

    public void loadAd() {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.requestAd();
        }
    }

    /**
     * The report extra is stored on the internal manager before the request starts.
     */
    public void loadAdWithUserAction(String reportExtra) {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setReportExtra(reportExtra);
        }
        loadAd();
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (this.mAppOpenAdCallback != null) {
            this.mAppOpenAdCallback.onAdLoadedFailed(errorCode);
        }
    }

    @Override
    public void adLoaded() {
        if (this.mAppOpenAdCallback != null) {
            this.mAppOpenAdCallback.onAdLoaded();
        }
    }

    @Override
    public void adImpression(INativeAd iNativeAd) {
        if (this.mAppOpenAdCallback != null) {
            this.mAppOpenAdCallback.onAdDisplayed();
        }
    }

    @Override
    public void adClicked(INativeAd iNativeAd) {
        if (this.mAppOpenAdCallback != null) {
            this.mAppOpenAdCallback.onAdClicked();
        }
    }

    /**
     * Dislike events are not passed to the callback.
     */
    @Override
    public void adDisliked(INativeAd iNativeAd, int closeType) {
    }

    public void recycleAd() {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.unregisterAds();
        }
    }

    /**
     * Stores the callback in three places: here for load events, and in the internal manager as
     * its extra object and as the callback that showNativeAd's listener calls. Passing null clears
     * all three.
     */
    public void setAppOpenAdCallback(AppOpenAdCallback appOpenAdCallback) {
        this.mAppOpenAdCallback = appOpenAdCallback;
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setExtraObject(appOpenAdCallback);
            this.mAppOpenAdManagerInternal.setCallback(appOpenAdCallback);
        }
    }

    public void setLoadConfig(LoadConfigBean loadConfigBean) {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.applyLoadConfig(loadConfigBean);
        }
    }

    public void setLoadWhen(String loadWhen) {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setPlacementTag(loadWhen);
        }
    }

    /**
     * A null listener is ignored, so the current one stays set until destroyAd.
     */
    public void setOnAdPaidEventListener(OnAdPaidEventListener onAdPaidEventListener) {
        if (onAdPaidEventListener != null && this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setPaidEventListener(onAdPaidEventListener);
        }
    }

    /**
     * The SHOW event is reported before the readiness check, so it is reported even when nothing
     * is shown. isReady(2) is false when there is no internal manager, so the call below runs only
     * when one exists.
     */
    public boolean showAd(Activity activity) {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.reportLoadEvent("SHOW");
        }
        if (isReady(2)) {
            return this.mAppOpenAdManagerInternal.showAd(activity);
        }
        return false;
    }

    public INativeAd getAd(final String viewScene) {
        return ThreadUtils.callSync(new Callable<INativeAd>() {
            @Override
            public INativeAd call() {
                if (AppOpenAdManager.this.mAppOpenAdManagerInternal != null) {
                    return AppOpenAdManager.this.mAppOpenAdManagerInternal.getAdWithViewScene(viewScene);
                }
                return null;
            }
        });
    }

    /**
     * Sets the view scene, then checks readiness with state 1 through isReady().
     */
    public boolean isReady(String viewScene) {
        if (this.mAppOpenAdManagerInternal != null) {
            this.mAppOpenAdManagerInternal.setViewScene(viewScene);
        }
        return isReady();
    }

    private boolean isReady(int state) {
        if (this.mAppOpenAdManagerInternal != null) {
            return this.mAppOpenAdManagerInternal.updateReadyState(state);
        }
        return false;
    }
}
