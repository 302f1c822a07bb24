// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the base of the
// per-DSP ad loaders. The DSP adapters that extend it are not present, so no loader is ever created
// and this one loads nothing: load() reports a failure to its listener and it never holds an ad.
package com.xiaomi.miglobaladsdk.loader;

import com.xiaomi.miglobaladsdk.AdLoadParams;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.api.LoadConfigBean;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererRegistry;

import java.util.ArrayList;
import java.util.List;

public class AdLoader2 implements NativeAdProvider {
    private final String dspType;
    private AdLoadListener adLoadListener;
    private INativeAd.IAdOnClickListener adOnClickListener;
    private INativeAd.IOnAdDislikedListener onAdDislikedListener;
    private boolean loadFinished;

    public AdLoader2(String dspType) {
        this.dspType = dspType;
    }

    public interface AdLoadListener {
        void onDspAdLoaded(String adName, boolean isFromCache);

        void onDspAdFailed(String adName, String errorString);

        void onAdImpression(INativeAd ad);
    }

    public String getDspType() {
        return dspType;
    }

    public void setAdLoadListener(AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void setAdOnClickListener(INativeAd.IAdOnClickListener adOnClickListener) {
        this.adOnClickListener = adOnClickListener;
    }

    public void setOnAdDislikedListener(INativeAd.IOnAdDislikedListener onAdDislikedListener) {
        this.onAdDislikedListener = onAdDislikedListener;
    }

    /** Loads nothing: the listener hears of a failure at once. */
    public void load() {
        loadFinished = true;
        if (adLoadListener != null) {
            adLoadListener.onDspAdFailed(dspType, "no ad");
        }
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /** The kind of ads this loader loads; 0, as it loads none. */
    public int getType() {
        return 0;
    }

    public int getAdCount() {
        return 0;
    }

    public int getLocalAdCount() {
        return 0;
    }

    public boolean hasLocalAds(int count) {
        return false;
    }

    public INativeAd getNativeAd() {
        return null;
    }

    public List<INativeAd> getAdPool() {
        return new ArrayList<>();
    }

    public List<INativeAd> getAds(int count, List<INativeAd> taken) {
        return new ArrayList<>();
    }

    public List<INativeAd> getLocalAds(int count, List<INativeAd> taken) {
        return new ArrayList<>();
    }

    public void prepare() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adLoadListener = null;
        adOnClickListener = null;
        onAdDislikedListener = null;
    }

    public void setExceptPackages(String exceptPackages) {
    }

    public void setLoadParams(AdLoadParams loadParams) {
    }

    public void setDuration(int duration) {
    }

    public void setLoadConfig(LoadConfigBean loadConfig) {
    }

    public void setIndex(int index) {
    }

    public void setReportPlacement(String reportPlacement) {
    }

    public void setPageSize(Integer pageSize) {
    }

    public void setConfigBucketId(String configBucketId) {
    }

    public void setReload(boolean reload) {
    }

    public void setPlacementTag(String placementTag) {
    }

    public void setPreloadWhen(String preloadWhen) {
    }

    public void setReportExtra(String reportExtra) {
    }

    public void setViewScene(String viewScene) {
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
    }

    public void setBidType(int bidType) {
    }

    public void setRendererRegistry(AdRendererRegistry rendererRegistry) {
    }
}
