package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * Flags for each app-store ad source plus an ordering; each primitive flag reads false when unset.
 */
public class AppStoreAdsSettings {

    @c_2("ordering")
    @a_2
    private Ordering ordering;

    @c_2("enableInstalledApps")
    @a_2
    private boolean enableInstalledApps;

    @c_2("enableContacts")
    @a_2
    private boolean enableContacts;

    @c_2("enablePopularApps")
    @a_2
    private boolean enablePopularApps;

    @c_2("enableMIAds")
    @a_2
    private boolean enableMIAds;

    /**
     * The explicit false only restates the default for a boolean field.
     */
    @c_2("enableAppNextAds")
    @a_2
    private boolean enableAppNextAds = false;

    @c_2("enableInternalAds")
    @a_2
    private boolean enableInternalAds;

    /**
     * Accessors mix get and is prefixes; callers must use the exact names shown here.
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

    /**
     * Unlike the boolean flags, ordering is an object and is null when unset.
     */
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
