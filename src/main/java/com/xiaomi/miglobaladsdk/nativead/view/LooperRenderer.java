/*
 * Turns native ads into AdView containers. getAdView wraps the single view that createAdView makes
 * for one ad. buildLooperView makes a view for each ad in a list and either wraps a lone view or
 * inflates a pager layout that rotates the views every loopCount seconds, with an indicator.
 * preLoad queues one built container when preloading is on, and pollAdView runs preLoad and then
 * takes the oldest queued container under the same lock. Callers register the shown container
 * through setCurrentAdView so that notifyOptimalAdComing can reach it; release clears it together
 * with the last ad.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.config.ConfigManager;
import com.xiaomi.miglobaladsdk.nativead.api.ICustomAd;
import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;
import com.xiaomi.miglobaladsdk.nativead.streamad.AdRendererRegistry;

import java.util.ArrayList;
import java.util.List;

import app.process.Logger;
import app.util.CollectionUtils;
import app.util.TimeUtils;

public class LooperRenderer {
    private INativeAd nativeAd;

    private int loopCount;
    private Context context;
    private AdView currentAdView;
    private boolean preloadEnabled;
    private ArrayList<AdView> adViewQueue;
    private String placementId;

    public LooperRenderer(Context context, String placementId, boolean preloadEnabled) {
        this.context = context;
        this.preloadEnabled = preloadEnabled;
        this.placementId = placementId;
        // Slide interval for this placement, read once from configuration and later multiplied by
        // TimeUtils.millisPerSecond to give the pager interval.
        this.loopCount = ConfigManager.getInstance().getSlideInterval(placementId);
        adViewQueue = new ArrayList<>();

    }


    /**
     * Tries three sources in order: a banner custom ad drawn into a new FrameLayout, the ad's own
     * prebuilt view, then a view rendered by the ad itself when the registry has a renderer for
     * it. Returns null if none yields a view. It also records the ad, which getNativeAd returns
     * later.
     */
    public View createAdView(INativeAd nativeAd, AdRendererRegistry adRendererRegistry) {
        this.nativeAd = nativeAd;
        View retView;

        if (nativeAd instanceof  ICustomAd) {
            ICustomAd customAd = (ICustomAd)nativeAd;
            if (customAd.isBannerAd()) {
                retView = new FrameLayout(context);
                retView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                customAd.showBannerView((FrameLayout)retView);
                return retView;
            }
        }
        if (nativeAd.getAdView() != null) {
            return nativeAd.getAdView();
        }
        if (nativeAd.getAdView() == null && adRendererRegistry.isAdRenderer()
                && adRendererRegistry.getRendererForAd(nativeAd) != null) {
            retView = nativeAd.createAdView(context);
            if (retView != null) {
                return retView;
            }
        }
        return null;
    }

    public AdView getAdView(INativeAd nativeAd, AdRendererRegistry adRendererRegistry) {
        AdView adView = null;
        if (nativeAd != null) {
            try {
                adView = new AdView(context);
                adView.setNative(nativeAd);
                View view = createAdView(nativeAd, adRendererRegistry);
                // A view that still has a parent cannot be added to another ViewGroup, so it is
                // detached first.
                if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                adView.addView(view);
            } catch (Exception e) {
                // Any exception, including one raised when createAdView yields no view, is logged
                // and turned into a null result.
                Logger.error("NativeLooperRenderer", "getAdView exception : " + e.getMessage());
                return null;
            }
        }
        return adView;
    }

    public void release() {
        currentAdView = null;
        nativeAd = null;
    }

    public void preLoad(List<INativeAd> adList, AdRendererRegistry adRendererRegistry, int maxRadio) {
        Logger.debug("NativeLooperRenderer", "preLoopRender: " + preloadEnabled);

        // With preloading off nothing is queued, so pollAdView returns null unless views were
        // queued earlier.
        if (!preloadEnabled) {
            return;
        }

        if (CollectionUtils.isEmpty(adList)) {
            Logger.debug("NativeLooperRenderer", "getAd is 0");
            return ;
        }

        synchronized (this) {
            // buildLooperView can return null, and that null is queued too, so a later poll can
            // hand back null.
            adViewQueue.add(buildLooperView(adList, adRendererRegistry, loopCount, maxRadio));
        }
    }

    public AdView pollAdView(List<INativeAd> adList, AdRendererRegistry adRendererRegistry, int maxRadio) {
        synchronized (this) {
            // Java locks are reentrant, so preLoad's own synchronized block runs inside this one,
            // and the add and the remove cannot interleave with another caller.
            preLoad(adList, adRendererRegistry, maxRadio);
            return CollectionUtils.isEmpty(adViewQueue) ? null : adViewQueue.remove(0);
        }
    }

    public void notifyOptimalAdComing() {
        if (currentAdView != null) {
            currentAdView.onOptimalAdComing();
        }
    }

    /**
     * Ads that produce no view are skipped, so viewList can be shorter than adList.
     */
    private AdView buildLooperView(List<INativeAd> adList, AdRendererRegistry adRendererRegistry, int loop,
            int maxRadio) {
        List<View> viewList = new ArrayList<>();
        for (INativeAd nativeAd : adList) {
            if (nativeAd instanceof  ICustomAd) {
                ICustomAd customAd = (ICustomAd)nativeAd;
                if (customAd.isBannerAd()) {
                    FrameLayout retView = new FrameLayout(context);
                    retView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    customAd.showBannerView((FrameLayout)retView);
                    viewList.add(retView);
                    continue;
                }
            }
            if (nativeAd.getAdView() != null) {
                viewList.add(nativeAd.getAdView());
            } else if (nativeAd.getAdView() == null && adRendererRegistry.isAdRenderer() && adRendererRegistry.getRendererForAd(nativeAd) != null) {
                View view = nativeAd.createAdView(context);
                if (view != null) {
                    viewList.add(view);
                }
            }
        }

        if (CollectionUtils.isEmpty(viewList)) {
            return null;
        }

        Logger.debug("NativeLooperRenderer", "getLooperRenderer viewList size: " + viewList.size());
        AdView adView = null;
        if (viewList.size() == 1) {
            adView = new AdView(context);
            // The container records the whole ad list even though it shows only one view.
            adView.addAds(adList);
            View view = viewList.get(0);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adView.addView(view);
            Logger.debug("NativeLooperRenderer", "return viewPageGroup");
            return adView;
        } else {
            adView = (AdView) LayoutInflater.from(context).inflate(R.layout.style_view_page_ad_layout, null, false);
            BannerViewPager vp = adView.findViewById(R.id.vp);
            CircleIndicator indicator = adView.findViewById(R.id.rect_indicator);

            // An indicator is attached only when maxRadio differs from 1.
            if (maxRadio != 1) {
                vp.setIndicator(indicator);
            }

            adView.addAds(adList);
            vp.setInterval(TimeUtils.millisPerSecond * loop);
            // The check uses adList and not viewList: with three ads of which one gives no view,
            // two pages are shown and looping stays on.
            if (adList.size() <= 2) {
                vp.setLoopEnabled(false);
            }

            vp.setData(viewList, new PageAdapter(), maxRadio, placementId);
            return adView;
        }
    }

    public void setCurrentAdView(AdView currentAdView) {
        this.currentAdView = currentAdView;
    }

    public INativeAd getNativeAd() {
        return this.nativeAd;
    }
}
