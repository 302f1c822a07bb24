/*
 * Maps a JSON settings object onto five Gson-annotated fields, each with a getter and setter: two
 * campaign flags and three numbers for intervals and session counts. Each @SerializedName key
 * matches its field name, so renaming a field in Java still leaves the JSON key unchanged. All
 * fields are boxed, so a key missing from the JSON leaves its field null rather than zero or
 * false.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CricketScoreBarBrandCampaignSettings {

    @Expose
    @SerializedName(value = "displayInterval")
    private Integer displayInterval;
    @Expose
    @SerializedName(value = "enableBannerCampaigns")
    private Boolean enableBannerCampaigns;
    @Expose
    @SerializedName(value = "enableSidebarCampaigns")
    private Boolean enableSidebarCampaigns;
    @Expose
    @SerializedName(value = "repeatBannerDisplayInterval")
    private Integer repeatBannerDisplayInterval;
    @Expose
    @SerializedName(value = "repeatSessionCount")
    private Integer repeatSessionCount;

    public Integer getDisplayInterval() {
        return displayInterval;
    }

    public void setDisplayInterval(Integer displayInterval) {
        this.displayInterval = displayInterval;
    }

    /**
     * Returns the Boolean exactly as stored, so writing if (getEnableBannerCampaigns()) throws
     * NullPointerException when the JSON had no enableBannerCampaigns key.
     */
    public Boolean getEnableBannerCampaigns() {
        return enableBannerCampaigns;
    }

    public void setEnableBannerCampaigns(Boolean enableBannerCampaigns) {
        this.enableBannerCampaigns = enableBannerCampaigns;
    }

    public Boolean getEnableSidebarCampaigns() {
        return enableSidebarCampaigns;
    }

    public void setEnableSidebarCampaigns(Boolean enableSidebarCampaigns) {
        this.enableSidebarCampaigns = enableSidebarCampaigns;
    }

    public Integer getRepeatBannerDisplayInterval() {
        return repeatBannerDisplayInterval;
    }

    public void setRepeatBannerDisplayInterval(Integer repeatBannerDisplayInterval) {
        this.repeatBannerDisplayInterval = repeatBannerDisplayInterval;
    }

    /**
     * The Integer getters behave the same way: a missing key comes back as null, not 0.
     */
    public Integer getRepeatSessionCount() {
        return repeatSessionCount;
    }

    public void setRepeatSessionCount(Integer repeatSessionCount) {
        this.repeatSessionCount = repeatSessionCount;
    }
}
