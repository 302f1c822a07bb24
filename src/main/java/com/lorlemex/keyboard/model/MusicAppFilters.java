package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * Identifies an app by packageName with a minimum version given two ways: as a string and as a
 * numeric code. The code is a primitive long that defaults to 0.
 */
public class MusicAppFilters {

    @a_2
    @c_2("minimumSupportVersion")
    private String minimumSupportVersion;

    @a_2
    @c_2("minimumSupportVersionCode")
    private long minimumSupportVersionCode;

    @a_2
    @c_2("packageName")
    private String packageName;

    public String getMinimumSupportVersion() {
        return minimumSupportVersion;
    }

    public long getMinimumSupportVersionCode() {
        return minimumSupportVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setMinimumSupportVersion(String minimumSupportVersion) {
        this.minimumSupportVersion = minimumSupportVersion;
    }

    public void setMinimumSupportVersionCode(long minimumSupportVersionCode) {
        this.minimumSupportVersionCode = minimumSupportVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
