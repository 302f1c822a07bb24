/*
 * Public entry point for in-stream video ads on one placement, handing all work to an
 * InstreamVideoAdManagerInternal created in the constructor. The constructor registers this object
 * as that manager's listener and sets the is_instream exposure extra. The listener overrides pass
 * each event on to the InstreamVideoAdCallback when one is set. Every load and preload variant
 * funnels into loadInternal, which stores container size, container view and loading view as
 * exposure extras before requesting. showAd reports a SHOW event, checks readiness for scene 2 and
 * then shows the registered ad.
 */
package com.xiaomi.miglobaladsdk.instream;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

import app.process.Logger;

public class InstreamVideoAdManager implements NativeAdManager.NativeAdManagerListener {

    private static final String TAG = "InstreamVideoAdManager";
    /**
     * Receiver for forwarded ad events; while it is null, events are dropped.
     */
    private InstreamVideoAdCallback mInstreamVideoAdCallback;

    private final InstreamVideoAdManagerInternal mInstreamVideoAdManagerInternal;

    /**
     * No placement tag is given, so setLoadWhen runs with null.
     */
    public InstreamVideoAdManager(Context context, String adInfo) {
        this(context, adInfo,null);
    }

    /**
     * The listener and is_instream extra are set before the placement tag.
     */
    public InstreamVideoAdManager(Context context, String adInfo, String loadWhen ) {
        mInstreamVideoAdManagerInternal = new InstreamVideoAdManagerInternal(context, adInfo);
        mInstreamVideoAdManagerInternal.setListener(this);
        mInstreamVideoAdManagerInternal.setExposeExtra("is_instream", true);
        setLoadWhen(loadWhen);
    }

    /**
     * Without a container or its LayoutParams this only logs a warning and returns, so no request
     * is made and no callback fires from here.
     */
    private void loadInternal(ViewGroup containerView, View loalingView, boolean isFullscreen, int containerWidth, int containerHeight, boolean isPreload) {
        if (containerView == null || containerView.getLayoutParams() == null) {
            Logger.warn(TAG,"containerView should not be null and layoutParams should not be null");
            return;
        }
        // Fullscreen ignores the passed size and uses MATCH_PARENT for both. For example,
        // loadAd(container) arrives with 0 x 0 and sends MATCH_PARENT x MATCH_PARENT.
        if (isFullscreen) {
            containerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            containerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mInstreamVideoAdManagerInternal.setExposeExtra("container_width", containerWidth);
        mInstreamVideoAdManagerInternal.setExposeExtra("container_height", containerHeight);
        mInstreamVideoAdManagerInternal.setExposeExtra("ad_container_view", containerView);
        mInstreamVideoAdManagerInternal.setExposeExtra("ad_loading_view",loalingView);
        // Preload and loadAd share this path; only the isPreload flag given to requestAdSafely
        // differs.
        mInstreamVideoAdManagerInternal.requestAdSafely(isPreload);
    }

    /**
     * Passing null here is the only shown way to detach the paid-event listener, since
     * setOnAdPaidEventListener ignores null.
     */
    public void destroyAd() {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setPaidEventListener((OnAdPaidEventListener)null);
            mInstreamVideoAdManagerInternal.destroy();
        }
    }

    public boolean isAdPositionOpen() {
        if (mInstreamVideoAdManagerInternal != null) {
            return mInstreamVideoAdManagerInternal.canRequestAd();
        }
        return false;
    }

    /**
     * The public readiness checks use scene 1, while showAd checks scene 2.
     */
    public boolean isReady() {
        return isReady(1);
    }

    /**
     * The view scene is handed to the internal manager before the scene-1 check.
     */
    public boolean isReady(String showPlacementTag) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setViewScene(showPlacementTag);
        }
        return isReady();
    }

    public void loadAd(ViewGroup containerView) {
        loadInternal(containerView, null,true, 0, 0, false);
    }

    public void loadAd(ViewGroup containerView,View loadingView) {
        loadInternal(containerView, loadingView,true, 0, 0, false);
    }

    /**
     * Uses the caller's size instead of MATCH_PARENT, with no loading view.
     */
    public void loadAd(ViewGroup containerView, int containerWidth, int containerHeight) {
        loadInternal(containerView,
                null,
                false,
                containerWidth,
                containerHeight,
                false);
    }

    /**
     * The report extra is set before the fullscreen load, so it is in place when the request goes
     * out.
     */
    public void loadAdWithUserAction(ViewGroup containerView, View loadingView, String reportExtra) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setReportExtra(reportExtra);
        }
        loadAd(containerView, loadingView);
    }

    /**
     * Only the loader held under gis is paused; without one, nothing happens.
     */
    public void onPause() {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.pauseAdLoader();
        }
    }

    public void onResume() {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.resumeAdLoader();
        }
    }

    public void loadAdWithUserAction(ViewGroup containerView, String reportExtra) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setReportExtra(reportExtra);
        }
        loadAd(containerView);
    }

    public void loadAdWithUserAction(ViewGroup containerView, int containerWidth, int containerHeight, String reportExtra) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setReportExtra(reportExtra);
        }
        loadAd(containerView, containerWidth, containerHeight);
    }

    /**
     * Same fullscreen setup as loadAd(containerView), but flagged as a preload.
     */
    public void preload(ViewGroup containerView) {
        loadInternal(containerView,null,true, 0, 0, true);
    }

    public void preload(ViewGroup containerView, int containerWidth, int containerHeight) {
        loadInternal(containerView,null,false, containerWidth, containerHeight, true);
    }

    /**
     * This and the following listener callbacks pass their arguments unchanged to the caller's
     * callback.
     */
    @Override
    public void adImpression(INativeAd nativeAd) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adImpression(nativeAd);
        }
    }

    @Override
    public void adClicked(INativeAd nativeAd) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adClicked(nativeAd);
        }
    }

    @Override
    public void adLoaded() {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int error) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adFailedToLoad(error);
        }
    }

    @Override
    public void adDisliked(INativeAd nativeAd, int errno) {
        if (mInstreamVideoAdCallback != null) {
            mInstreamVideoAdCallback.adDisliked(nativeAd, errno);
        }
    }

    /**
     * The callback is also handed to the internal manager through setExtraObject, and a null
     * callback is passed on the same way.
     */
    public void setInstreamAdCallback(InstreamVideoAdCallback callback) {
        mInstreamVideoAdCallback = callback;
        mInstreamVideoAdManagerInternal.setExtraObject(callback);
    }

    public void setLoadWhen(String placeTag) {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setPlacementTag(placeTag);
        }
    }

    /**
     * A null listener is ignored and leaves any earlier one in place.
     */
    public void setOnAdPaidEventListener(OnAdPaidEventListener onAdPaidEventListener) {
        if (onAdPaidEventListener != null && mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.setPaidEventListener(onAdPaidEventListener);
        }
    }

    /**
     * SHOW is reported before the readiness check, so it is sent even when no ad can be shown and
     * false is returned.
     */
    public boolean showAd() {
        if (mInstreamVideoAdManagerInternal != null) {
            mInstreamVideoAdManagerInternal.reportLoadEvent("SHOW");
        }
        if (isReady(2)) {
            return mInstreamVideoAdManagerInternal.showRegisteredAd();
        }
        return false;
    }

    private boolean isReady(int scene) {
        if (mInstreamVideoAdManagerInternal != null) {
            return mInstreamVideoAdManagerInternal.updateReadyState(scene);
        }
        return false;
    }

    /**
     * Returns the dsp reported by the internal manager's getBestAdDsp.
     */
    public String getAdType() {
        return mInstreamVideoAdManagerInternal.getBestAdDsp();
    }
}
