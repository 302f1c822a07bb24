/*
 * Holds a block of premium settings that Gson fills from JSON, with each field bound to the key
 * named in its @SerializedName annotation. Plain getters and setters read or override the values.
 * Every field is an object or array reference, so any key missing from the JSON leaves its field
 * null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PremiumFeatures {

    @SerializedName("defaultBigmojiContentId")
    @Expose
    private String defaultBigmojiContentId;

    /**
     * Bound to a JSON array, so Gson builds one Features element per entry and keeps their order.
     * It is null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("features")
    @Expose
    private Features[] features;

    @SerializedName("mintXclusiveDiscountBadge")
    @Expose
    private String mintXclusiveDiscountBadge;

    @SerializedName("mintXclusivePricingBannerUrl")
    @Expose
    private MintXclusivePricingBannerUrl mintXclusivePricingBannerUrl;

    @SerializedName("mintXclusiveSku")
    @Expose
    private String mintXclusiveSku;

    public String getDefaultBigmojiContentId() {
        return defaultBigmojiContentId;
    }

    /**
     * Returns the stored array itself, so changes to its elements through this reference show up
     * in this object.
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
