// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the ad loading controller of one placement. It loads no ad: a request answers the listener
// with a failure (NativeAdManager.ERROR_NO_LOADER), getAd is always null and nothing is ever ready.
package com.xiaomi.miglobaladsdk.adcontrol;

import android.content.Context;

import com.xiaomi.miglobaladsdk.advalue.OnAdPaidEventListener;
import com.xiaomi.miglobaladsdk.interstitialad.InterstitialAdCallback;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.api.NativeAdManager;

public class NativeAdLoadController {

    protected final Context context;
    protected final String tagId;
    private NativeAdManager.NativeAdManagerListener listener;
    private InterstitialAdCallback adCallback;
    private OnAdPaidEventListener paidEventListener;
    private LoadConfigBean loadConfig;
    private String viewScene;
    private String preloadWhen;
    private String reportExtra;
    private String placementTag;

    public NativeAdLoadController(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void setNativeAdManagerListener(NativeAdManager.NativeAdManagerListener listener) {
        this.listener = listener;
    }

    public void setAdCallback(InterstitialAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void setPaidEventListener(OnAdPaidEventListener paidEventListener) {
        this.paidEventListener = paidEventListener;
    }

    public void applyLoadConfig(LoadConfigBean loadConfig) {
        this.loadConfig = loadConfig;
    }

    public void setViewScene(String viewScene) {
        this.viewScene = viewScene;
    }

    public void setPreloadWhen(String preloadWhen) {
        this.preloadWhen = preloadWhen;
    }

    public void setReportExtra(String reportExtra) {
        this.reportExtra = reportExtra;
    }

    public void setPlacementTag(String placementTag) {
        this.placementTag = placementTag;
    }

    public boolean canRequestAd() {
        return false;
    }

    public boolean updateReadyState(int viewScene) {
        return false;
    }

    public void reportLoadEvent(String event) {
    }

    public void requestAdSafely(boolean isRetry) {
        if (listener != null) {
            listener.adFailedToLoad(NativeAdManager.ERROR_NO_LOADER);
        }
    }

    public INativeAd getAd() {
        return null;
    }

    public String getBestAdDsp() {
        return null;
    }

    public void unregisterAds() {
    }

    public void destroy() {
        listener = null;
        adCallback = null;
        paidEventListener = null;
    }
}
