/*
 * Describes one app by package name with two minimum versions, a version string and a numeric
 * version code, each read from the key matching its field name.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MusicAppFilters {

    @Expose
    @SerializedName("minimumSupportVersion")
    private String minimumSupportVersion;

    /**
     * This is a primitive long, so an absent key leaves it 0, while the String
     * minimumSupportVersion stays null; nothing here checks that the two agree.
     */
    @Expose
    @SerializedName("minimumSupportVersionCode")
    private long minimumSupportVersionCode;

    @Expose
    @SerializedName("packageName")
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
