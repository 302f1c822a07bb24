package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * All four values are boxed and may be null when unset, so callers must check before unboxing.
 */
public class EmojiRowIconAdsSettings {
    @a_2
    @c_2("adsFetchInterval")
    Integer adsFetchInterval;
    /**
     * The annotation names this value suggestedAdsCount while the field is countSuggestedAds. Keep
     * both in mind when renaming.
     */
    @a_2
    @c_2("suggestedAdsCount")
    Integer countSuggestedAds;
    @a_2
    @c_2("enable")
    private Boolean enable;
    @a_2
    @c_2("maxIconAds")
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
