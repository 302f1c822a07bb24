/*
 * Holds an upgrade configuration that Gson reads from JSON: an enable flag, a URL string, two
 * nested detail objects and a date kept as raw text. Getters and setters only read and assign, so
 * nothing checks that the URL or date is well formed.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpgradeDetails {

    /**
     * Primitive, so it reads as false when the key is missing or null.
     */
    @SerializedName("enable")
    @Expose
    private boolean enable;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Nested objects stay null when their keys are absent, so check them before reading their
     * fields.
     */
    @SerializedName("upgradePageDetails")
    @Expose
    private UpgradePageDetails upgradePageDetails;
    @SerializedName("upgradeDisclaimerDetails")
    @Expose
    private UpgradeDisclaimerDetails upgradeDisclaimerDetails;
    /**
     * Kept as an unparsed String; any code comparing dates must parse it and handle a null or
     * malformed value itself.
     */
    @SerializedName("date")
    @Expose
    private String date;

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    /**
     * @param date The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return The upgradeDisclaimerDetails
     */
    public UpgradeDisclaimerDetails getUpgradeDisclaimerDetails() {
        return upgradeDisclaimerDetails;
    }

    /**
     * @param upgradeDisclaimerDetails The upgradeDisclaimerDetails
     */
    public void setUpgradeDisclaimerDetails(UpgradeDisclaimerDetails upgradeDisclaimerDetails) {
        this.upgradeDisclaimerDetails = upgradeDisclaimerDetails;
    }

    /**
     * @return The upgradePageDetails
     */
    public UpgradePageDetails getUpgradePageDetails() {
        return upgradePageDetails;
    }

    /**
     * @param upgradePageDetails The upgradePageDetails
     */
    public void setUpgradePageDetails(UpgradePageDetails upgradePageDetails) {
        this.upgradePageDetails = upgradePageDetails;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return The enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @param enable The enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
