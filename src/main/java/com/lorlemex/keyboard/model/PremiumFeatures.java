package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * Holds the premium settings. Every field stays null until its setter runs, so callers must
 * null-check each getter.
 */
public class PremiumFeatures {

    @FieldLabel("defaultBigmojiContentId")
    @CampaignList
    private String defaultBigmojiContentId;

    /**
     * An array is stored and returned as the same reference. Edits to its elements through
     * getFeatures() change this object's state.
     */
    @FieldLabel("features")
    @CampaignList
    private Features[] features;

    @FieldLabel("mintXclusiveDiscountBadge")
    @CampaignList
    private String mintXclusiveDiscountBadge;

    @FieldLabel("mintXclusivePricingBannerUrl")
    @CampaignList
    private MintXclusivePricingBannerUrl mintXclusivePricingBannerUrl;

    @FieldLabel("mintXclusiveSku")
    @CampaignList
    private String mintXclusiveSku;

    public String getDefaultBigmojiContentId() {
        return defaultBigmojiContentId;
    }

    /**
     * Returns the stored array itself, not a copy. It may be null.
     */
    public Features[] getFeatures() {
        return features;
    }

    public String getMintXclusiveDiscountBadge() {
        return mintXclusiveDiscountBadge;
    }

    public MintXclusivePricingBannerUrl getMintXclusivePricingBannerUrl() {
        return mintXclusivePricingBannerUrl;
    }

    public String getMintXclusiveSku() {
        return mintXclusiveSku;
    }

    public void setDefaultBigmojiContentId(String defaultBigmojiContentId) {
        this.defaultBigmojiContentId = defaultBigmojiContentId;
    }

    public void setFeatures(Features[] features) {
        this.features = features;
    }

    public void setMintXclusiveDiscountBadge(String mintXclusiveDiscountBadge) {
        this.mintXclusiveDiscountBadge = mintXclusiveDiscountBadge;
    }

    public void setMintXclusivePricingBannerUrl(MintXclusivePricingBannerUrl mintXclusivePricingBannerUrl) {
        this.mintXclusivePricingBannerUrl = mintXclusivePricingBannerUrl;
    }

    public void setMintXclusiveSku(String mintXclusiveSku) {
        this.mintXclusiveSku = mintXclusiveSku;
    }
}
