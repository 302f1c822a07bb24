/*
 * Holds six on/off flags and an Ordering value that Gson reads from JSON, with getters and setters
 * that only read and assign. The flags are primitive booleans, so any key absent from the JSON
 * leaves its flag false, while a missing ordering key leaves ordering null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppStoreAdsSettings {

    /**
     * Parsed by Gson into the Ordering type; callers of getOrdering must handle null.
     */
    @SerializedName("ordering")
    @Expose
    private Ordering ordering;

    @SerializedName("enableInstalledApps")
    @Expose
    private boolean enableInstalledApps;

    @SerializedName("enableContacts")
    @Expose
    private boolean enableContacts;

    @SerializedName("enablePopularApps")
    @Expose
    private boolean enablePopularApps;

    @SerializedName("enableMIAds")
    @Expose
    private boolean enableMIAds;

    /**
     * The explicit false initializer runs through the implicit no-arg constructor Gson uses, so
     * the default equals that of the other flags; a JSON null for a primitive is skipped by Gson
     * and keeps it.
     */
    @SerializedName("enableAppNextAds")
    @Expose
    private boolean enableAppNextAds = false;

    @SerializedName("enableInternalAds")
    @Expose
    private boolean enableInternalAds;

    /**
     * The four get-prefixed and two is-prefixed getters follow no single naming rule, so look up
     * both forms when searching for a flag's accessor.
     */
    public boolean getEnableAppNextAds() {
        return enableAppNextAds;
    }

    public boolean getEnableInstalledApps() {
        return enableInstalledApps;
    }

    public boolean getEnableInternalAds() {
        return enableInternalAds;
    }

    public boolean getEnablePopularApps() {
        return enablePopularApps;
    }

    public Ordering getOrdering() {
        return ordering;
    }

    /**
     * @return The enableContacts
     */
    public boolean isEnableContacts() {
        return enableContacts;
    }

    /**
     * @return The enableMIAds
     */
    public boolean isEnableMIAds() {
        return enableMIAds;
    }

    /**
     * @param enableAppNextAds The enableAppNextAds
     */
    public void setEnableAppNextAds(boolean enableAppNextAds) {
        this.enableAppNextAds = enableAppNextAds;
    }

    /**
     * @param enableContacts The enableContacts
     */
    public void setEnableContacts(boolean enableContacts) {
        this.enableContacts = enableContacts;
    }

    /**
     * @param enableInstalledApps The enableInstalledApps
     */
    public void setEnableInstalledApps(boolean enableInstalledApps) {
        this.enableInstalledApps = enableInstalledApps;
    }

    /**
     * @param enableInternalAds The enableInternalAds
     */
    public void setEnableInternalAds(boolean enableInternalAds) {
        this.enableInternalAds = enableInternalAds;
    }

    /**
     * @param enableMIAds The enableMIAds
     */
    public void setEnableMIAds(boolean enableMIAds) {
        this.enableMIAds = enableMIAds;
    }

    /**
     * @param enablePopularApps The enablePopularApps
     */
    public void setEnablePopularApps(boolean enablePopularApps) {
        this.enablePopularApps = enablePopularApps;
    }

    /**
     * @param ordering The ordering
     */
    public void setOrdering(Ordering ordering) {
        this.ordering = ordering;
    }
}
