/*
 * Holds a string array, includeDeviceManufacturers, an int latestAppVersion and a url, bound from
 * JSON keys with the same names.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateSettings {

    /**
     * Bound from a JSON array of strings and null when the key is absent. The getter returns the
     * array itself, so writes to its elements change this object.
     */
    @SerializedName("includeDeviceManufacturers")
    @Expose
    private String[] includeDeviceManufacturers;
    /**
     * Primitive int, so JSON without this key leaves 0.
     */
    @SerializedName("latestAppVersion")
    @Expose
    private int latestAppVersion;
    @SerializedName("url")
    @Expose
    private String url;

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
