package com.xiaomi.miglobaladsdk.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-placement display settings from the cloud config: whether ads rotate as a carousel, and the
 * latest style JSON.
 */
public final class PlacementManager {

    private static final PlacementManager INSTANCE = new PlacementManager();

    private final Map<String, PlacementSettings> settings = new ConcurrentHashMap<>();

    private PlacementManager() {
    }

    public static PlacementManager getInstance() {
        return INSTANCE;
    }

    /**
     * The settings of the placement, created empty on first use.
     */
    public PlacementSettings getSettings(String placeId) {
        PlacementSettings placement = settings.get(placeId);
        if (placement == null) {
            placement = new PlacementSettings();
            PlacementSettings previous = ((ConcurrentHashMap<String, PlacementSettings>) settings).putIfAbsent(placeId, placement);
            if (previous != null) placement = previous;
        }
        return placement;
    }

    public void setCarousel(String placeId, boolean carousel) {
        getSettings(placeId).carousel = carousel;
    }

    public void updateStyle(String placeId, String style) {
        getSettings(placeId).style = style;
    }

    public static final class PlacementSettings {
        public volatile boolean carousel;
        public volatile String style;
    }
}
