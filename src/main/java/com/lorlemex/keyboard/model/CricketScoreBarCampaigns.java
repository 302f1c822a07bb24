/*
 * Plain Gson data holder for one campaign entry. Each field is bound by @SerializedName to a JSON
 * key spelled the same way. @Expose keeps the field when Gson is built to skip fields without that
 * annotation. The getters and setters read and store the field references directly, with no checks
 * or conversion.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CricketScoreBarCampaigns {


    @SerializedName("bannerImageURL")
    @Expose
    private String bannerImageURL;
    @SerializedName("clickURL")
    @Expose
    private String clickURL;
    /**
     * The value is kept as the raw JSON string. Any parsing into a number is left to the caller,
     * so a malformed value only fails where it is parsed.
     */
    @SerializedName("distributionPercentage")
    @Expose
    private String distributionPercentage;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("logoImageURL")
    @Expose
    private String logoImageURL;
    /**
     * The getter and setter pass this array reference as is, so a caller that changes its elements
     * changes this object's placements too.
     */
    @SerializedName("placements")
    @Expose
    private String[] placements;
    @SerializedName("text")
    @Expose
    private String text;

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public void setBannerImageURL(String bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public String getDistributionPercentage() {
        return distributionPercentage;
    }

    public void setDistributionPercentage(String distributionPercentage) {
        this.distributionPercentage = distributionPercentage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogoImageURL() {
        return logoImageURL;
    }

    public void setLogoImageURL(String logoImageURL) {
        this.logoImageURL = logoImageURL;
    }

    public String[] getPlacements() {
        return placements;
    }

    public void setPlacements(String[] placements) {
        this.placements = placements;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
