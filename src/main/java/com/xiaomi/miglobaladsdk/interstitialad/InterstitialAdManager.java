/*
 * Front end over an InterstitialAdManagerInternal load controller: load, preload, readiness and
 * show calls are forwarded to it, and this object registers itself as its listener so load,
 * impression, click and dislike events come back here. Those events are relayed to the one
 * InterstitialAdCallback the caller sets, which is also handed to the controller. Callers load or
 * preload, check isReady, then call showAd. destroyAd clears the callback and paid listener before
 * destroying the controller.
 */
package com.xiaomi.miglobaladsdk.interstitialad;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

/**
 * 插屏广告管理类，用于插屏广告view的管理。
 */
public class InterstitialAdManager implements NativeAdManager.NativeAdManagerListener {
    private final String TAG = InterstitialAdManager.class.getSimpleName();
    private InterstitialAdManagerInternal mInterstitialAdManagerInternal;
    /**
     * Target of every relay method; while it is null, through never being set or after destroyAd,
     * each relay does nothing.
     */
    private InterstitialAdCallback mInterstitialAdCallback;
    private String mPositionId;

    @Override
    public void adLoaded() {
        if (mInterstitialAdCallback != null) {
			mInterstitialAdCallback.onAdLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int errorCode) {
        if (mInterstitialAdCallback != null) {
			mInterstitialAdCallback.onAdLoadedFailed(errorCode);
        }
    }

    /**
     * Impressions reach only callbacks that implement InterstitialAdCallbackExtra; a plain
     * InterstitialAdCallback gets no display call from this method.
     */
    @Override
    public void adImpression(INativeAd nativeAd) {
        if (mInterstitialAdCallback != null) {
        	if (mInterstitialAdCallback instanceof InterstitialAdCallbackExtra) {
            		((InterstitialAdCallbackExtra) mInterstitialAdCallback).onAdDisplayed(nativeAd);
            }
        }
    }

    /**
     * An extra callback gets the clicked ad, a plain one gets the no-argument onAdClicked, so
     * exactly one of the two fires per click.
     */
    @Override
    public void adClicked(INativeAd nativeAd) {
        if (mInterstitialAdCallback != null) {
        	if (mInterstitialAdCallback instanceof InterstitialAdCallbackExtra) {
            		((InterstitialAdCallbackExtra) mInterstitialAdCallback).onAdClicked(nativeAd);
            } else {
				mInterstitialAdCallback.onAdClicked();
			}
        }

    }

    @Override
    public void adDisliked(INativeAd nativeAd, int closeType) {
        if (mInterstitialAdCallback != null) {
            mInterstitialAdCallback.adDisliked(nativeAd,closeType);
        }
    }

    public InterstitialAdManager(Context context, String positionId) {
        this(context, positionId, null);
    }

    /**
     * The listener is attached before setLoadWhen, and a null tag is passed on to setPlacementTag
     * as it is.
     */
    public InterstitialAdManager(Context context, String positionId, String tag) {
        mPositionId = positionId;
        mInterstitialAdManagerInternal = new InterstitialAdManagerInternal(context, mPositionId);
        mInterstitialAdManagerInternal.setNativeAdManagerListener(this);
        setLoadWhen(tag);
    }

    /**
     * 判断插屏广告是否在广告位中加载成功，提供给获取到广告对象直接判断是否直接可用
     *
     * @return true :ad ready to show
     */
    public boolean isReady() {
        // Asks the controller to update its ready state with the fixed view scene 1.
        return isReady(1);
    }

    public boolean isAdPositionOpen(){
		if(mInterstitialAdManagerInternal!=null){
			return mInterstitialAdManagerInternal.canRequestAd();
		}
		return false;
	}

    /**
     * The string scene is recorded on the controller first, then readiness is checked with scene 1
     * just as in isReady().
     */
    public boolean isReady(String viewScene) {
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setViewScene(viewScene);
        }
        return isReady();
    }

    private boolean isReady(int viewScene) {
        if (mInterstitialAdManagerInternal != null) {
            return mInterstitialAdManagerInternal.updateReadyState(viewScene);
        }
        return false;
    }

    public boolean showAd(Activity activity) {
        if (mInterstitialAdManagerInternal == null) {
            return false;
        }
        // SHOW is reported before the attempt, so it is counted even when showAd then returns
        // false because no ad could be registered.
        mInterstitialAdManagerInternal.reportLoadEvent("SHOW");
        return mInterstitialAdManagerInternal.showAd(activity);
    }

    public void loadAd() {
        if (mInterstitialAdManagerInternal == null) {
            return;
        }
        // A plain load sets preload-when to -1; requestAdSafely(false) separates it from
        // preload(), which passes true and leaves the preload-when value as it was.
        mInterstitialAdManagerInternal.setPreloadWhen(String.valueOf(-1));
        mInterstitialAdManagerInternal.requestAdSafely(false);
    }



    /**
     * 想广告位发起广告请求。
     */
    public void loadAdWithPreloadWhen(String preloadWhen) {
        if (mInterstitialAdManagerInternal == null) {
            return;
        }
        mInterstitialAdManagerInternal.setPreloadWhen(preloadWhen);
        mInterstitialAdManagerInternal.requestAdSafely(false);
    }

    public void loadAdWithUserAction(String userAction) {
        if (mInterstitialAdManagerInternal != null) {
            // The user action is stored as report extra before the normal load, so it travels with
            // that request.
            mInterstitialAdManagerInternal.setReportExtra(userAction);
        }
        loadAd();
    }

    public void preload() {
        if (mInterstitialAdManagerInternal == null) {
            return;
        }
        mInterstitialAdManagerInternal.requestAdSafely(true);
    }

    public void destroyAd() {
        // The callback is cleared first so no event reaches the caller during or after destroy;
        // the paid listener is nulled on the controller directly because setOnAdPaidEventListener
        // ignores null.
        setInterstitialAdCallback(null);
        if (mInterstitialAdManagerInternal == null) {
            return;
        }
        mInterstitialAdManagerInternal.setPaidEventListener((OnAdPaidEventListener) null);
        mInterstitialAdManagerInternal.destroy();
    }

    /**
     * Package-private, called by the holder when an observer is removed; it releases the shown ad
     * while the manager stays usable.
     */
    void recycleAd() {
        mInterstitialAdManagerInternal.unregisterAds();
    }

    /**
     * Returns null whenever no callback is set, even with an ad loaded; otherwise the controller's
     * best ad DSP.
     */
    public String getAdType() {
        if (mInterstitialAdCallback == null) {
            return null;
        }
        return mInterstitialAdManagerInternal.getBestAdDsp();
    }


    public void setInterstitialAdCallback(InterstitialAdCallback interstitialAdCallback) {
        mInterstitialAdCallback = interstitialAdCallback;
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setAdCallback(interstitialAdCallback);
        }
    }

    public void setLoadWhen(String tag) {
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setPlacementTag(tag);
        }

    }

    /**
     * 开发者可传入的请求配置
     * @param loadConfigBean {@link LoadConfigBean}
     */
    public void setLoadConfig(LoadConfigBean loadConfigBean) {
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.applyLoadConfig(loadConfigBean);
        }
    }

    /**
     * 快捷设置加载配置信息
     * @param activity
     */
    public void setLoadConfig(Activity activity) {
        // Shortcut that builds a LoadConfigBean carrying only the activity.
        if (mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.applyLoadConfig(new LoadConfigBean.Builder()
                    .setActivity(activity)
                    .build());
        }
    }

    /**
     * ad count paid event
     */
    public void setOnAdPaidEventListener(OnAdPaidEventListener onAdPaidEventListener) {
        // A null listener is ignored, so this cannot clear an existing one; only destroyAd does
        // that.
        if (onAdPaidEventListener != null && mInterstitialAdManagerInternal != null) {
            mInterstitialAdManagerInternal.setPaidEventListener(onAdPaidEventListener);
        }
    }


}
