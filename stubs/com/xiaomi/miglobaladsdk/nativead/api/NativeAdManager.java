// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the native ad loader of one placement. It loads no ad: loadAd answers its listener
// with a failure (ERROR_NO_LOADER) and no ad is ever handed out.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class NativeAdManager {
    /** The error code for "no loader", as the project's ad code uses it. */
    public static final int ERROR_NO_LOADER = 10005;

    private final String placementId;
    private NativeAdManagerListener listener;
    private LoadConfigBean loadConfig;

    public NativeAdManager(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setNativeAdManagerListener(NativeAdManagerListener listener) {
        this.listener = listener;
    }

    public void setLoadConfig(LoadConfigBean loadConfig) {
        this.loadConfig = loadConfig;
    }

    public void loadAd() {
        if (listener != null) {
            listener.adFailedToLoad(ERROR_NO_LOADER);
        }
    }

    public INativeAd getAd() {
        return null;
    }

    public List<INativeAd> getAdList() {
        return Collections.emptyList();
    }

    public interface NativeAdManagerListener {
        void adLoaded();

        void adFailedToLoad(int errorCode);

        void adImpression(INativeAd ad);

        void adClicked(INativeAd ad);

        void adDisliked(INativeAd ad, int reason);
    }

    public interface NativeAdListManagerListener extends NativeAdManagerListener {
        void adLoaded(int count);
    }
}
