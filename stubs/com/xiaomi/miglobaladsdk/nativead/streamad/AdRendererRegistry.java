// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the renderers
// registered for a placement, in registration order. A view type is a renderer's position plus one;
// 0 means none.
package com.xiaomi.miglobaladsdk.nativead.streamad;

import com.xiaomi.miglobaladsdk.nativead.api.INativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdRendererRegistry {
    private final List<AdRenderer> renderers = new ArrayList<>();

    public void registerAdRenderer(AdRenderer adRenderer) {
        if (adRenderer != null && !renderers.contains(adRenderer)) {
            renderers.add(adRenderer);
        }
    }

    public int getAdRendererCount() {
        return renderers.size();
    }

    public boolean isAdRenderer() {
        return !renderers.isEmpty();
    }

    /** The first registered renderer, or null when there is none. */
    public AdRenderer getRendererForAd(INativeAd ad) {
        return ad == null || renderers.isEmpty() ? null : renderers.get(0);
    }

    public int getViewTypeForAd(INativeAd ad) {
        AdRenderer renderer = getRendererForAd(ad);
        return renderer == null ? 0 : renderers.indexOf(renderer) + 1;
    }

    public AdRenderer getAdRendererForViewType(int viewType) {
        return viewType < 1 || viewType > renderers.size() ? null : renderers.get(viewType - 1);
    }
}
