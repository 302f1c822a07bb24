/*
 * Mutable bean describing one recommendation ad: its placement, what it shows (title, icon, a
 * preview resource with width and height), where a click leads, its trackers and CTA items, and
 * two tracking-state flags. Each getter returns the stored field as is, and each setter overwrites
 * it, storing list and object references without copying, so callers share the same instances. The
 * two tracking flags start false and change only through their setters, letting callers record on
 * this instance that an impression event went out or a click event began.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.data;

import java.util.List;

public class NativeRecommendationAd {
    private String recommendationType;
    private String recommendationIdentifier;
    private String placementType;
    private String placementLocation;
    private String screenName;
    private String appId;
    private String title;
    private String iconImageURL;
    private String previewResourceType;
    private String previewResourceURL;
    /**
     * Width and height stay 0 until set, since int fields default to zero.
     */
    private int previewResourceWidth;
    private int previewResourceHeight;
    private String clickURL;
    private NativeAdTracker trackers;
    private String source;
    /**
     * Holds the same list instance passed to setCtaItems; null until set.
     */
    private List<NativeAdCtaItemButtonConfig> ctaItems;
    /**
     * label and ctaText have getters but no setter in this class, so these methods alone leave
     * them null.
     */
    private String label;
    /**
     * Read through isImpressionTrackingEventSent and isClickTrackingEventInitiated; only their own
     * setters change them after construction.
     */
    private boolean isImpressionTrackingEventSent = false;
    private boolean isClickTrackingEventInitiated = false;
    private String actionType;
    private String ctaText;


    public String getActionType() {
        return actionType;
    }

    public String getAppId() {
        return appId;
    }

    public String getClickURL() {
        return clickURL;
    }

    public List<NativeAdCtaItemButtonConfig> getCtaItems() {
        return ctaItems;
    }

    public String getCtaText() { return ctaText; }

    public String getIconImageURL() {
        return iconImageURL;
    }

    public String getLabel() {
        return label;
    }

    public String getPlacementLocation() {
        return placementLocation;
    }

    public String getPlacementType() {
        return placementType;
    }

    public int getPreviewResourceHeight() {
        return previewResourceHeight;
    }

    public String getPreviewResourceType() {
        return previewResourceType;
    }

    public String getPreviewResourceURL() {
        return previewResourceURL;
    }

    public int getPreviewResourceWidth() {
        return previewResourceWidth;
    }

    public String getRecommendationIdentifier() {
        return recommendationIdentifier;
    }

    public String getRecommendationType() {
        return recommendationType;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the shared tracker object, or null if setTrackers was never called.
     */
    public NativeAdTracker getTrackers() {
        return trackers;
    }

    public boolean isClickTrackingEventInitiated() {
        return isClickTrackingEventInitiated;
    }

    public boolean isImpressionTrackingEventSent() {
        return isImpressionTrackingEventSent;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Only stores the flag; no tracking call happens here.
     */
    public void setClickTrackingEventInitiated(boolean clickTrackingEventInitiated) {
        isClickTrackingEventInitiated = clickTrackingEventInitiated;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public void setCtaItems(List<NativeAdCtaItemButtonConfig> ctaItems) {
        this.ctaItems = ctaItems;
    }

    public void setImpressionTrackingEventSent(boolean impressionTrackingEventSent) {
        isImpressionTrackingEventSent = impressionTrackingEventSent;
    }

    public void setPlacementLocation(String placementLocation) {
        this.placementLocation = placementLocation;
    }

    public void setPlacementType(String placementType) {
        this.placementType = placementType;
    }

    public void setPreviewResourceHeight(int previewResourceHeight) {
        this.previewResourceHeight = previewResourceHeight;
    }

    public void setPreviewResourceType(String previewResourceType) {
        this.previewResourceType = previewResourceType;
    }

    public void setPreviewResourceURL(String previewResourceURL) {
        this.previewResourceURL = previewResourceURL;
    }

    public void setPreviewResourceWidth(int previewResourceWidth) {
        this.previewResourceWidth = previewResourceWidth;
    }

    public void setRecommendationIdentifier(String recommendationIdentifier) {
        this.recommendationIdentifier = recommendationIdentifier;
    }

    public void setRecommendationType(String recommendationType) {
        this.recommendationType = recommendationType;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackers(NativeAdTracker trackers) {
        this.trackers = trackers;
    }
}
