package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * latestAppVersion is a primitive int and reads 0 when unset. The array and url stay null.
 */
public class UpdateSettings {

    @FieldLabel("includeDeviceManufacturers")
    @CampaignList
    private String[] includeDeviceManufacturers;
    @FieldLabel("latestAppVersion")
    @CampaignList
    private int latestAppVersion;
    @FieldLabel("url")
    @CampaignList
    private String url;

    /**
     * Returns the stored array itself. Changes to its elements alter this object.
     */
    public String[] getIncludeDeviceManufacturers() {
        return includeDeviceManufacturers;
    }

    public int getLatestAppVersion() {
        return latestAppVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setIncludeDeviceManufacturers(String[] includeDeviceManufacturers) {
        this.includeDeviceManufacturers = includeDeviceManufacturers;
    }

    public void setLatestAppVersion(int latestAppVersion) {
        this.latestAppVersion = latestAppVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
