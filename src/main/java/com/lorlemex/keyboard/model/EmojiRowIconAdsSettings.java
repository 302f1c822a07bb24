/*
 * Maps four JSON keys about icon ads into boxed fields. All four have getters, but only two have
 * setters.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiRowIconAdsSettings {
    @Expose
    @SerializedName("adsFetchInterval")
    Integer adsFetchInterval;
    /**
     * The JSON key is "suggestedAdsCount", while the field and its accessors are named
     * countSuggestedAds. Only the annotation string decides which key is read, so renaming the
     * field alone does not change the mapping.
     */
    @Expose
    @SerializedName("suggestedAdsCount")
    Integer countSuggestedAds;
    @Expose
    @SerializedName("enable")
    private Boolean enable;
    @Expose
    @SerializedName("maxIconAds")
    Integer maxIconAds;

    public Integer getAdsFetchInterval() {
        return adsFetchInterval;
    }

    public Integer getCountSuggestedAds() {
        return countSuggestedAds;
    }

    public Boolean getEnable() {
        return enable;
    }

    public Integer getMaxIconAds() {
        return maxIconAds;
    }

    public void setCountSuggestedAds(Integer countSuggestedAds) {
        this.countSuggestedAds = countSuggestedAds;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

}
