/*
 * Holds two integer settings, displayInterval and repeatSessionCount, bound from JSON keys with
 * the same names.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareIconAnimationSettings {
    /**
     * Both are primitive ints, so a key absent from the JSON leaves 0 rather than null. Callers
     * cannot tell a missing value from an explicit zero.
     */
    @SerializedName("displayInterval")
    @Expose
    private int displayInterval;
    @SerializedName("repeatSessionCount")
    @Expose
    private int repeatSessionCount;

    public int getDisplayInterval() {
        return displayInterval;
    }

    public int getRepeatSessionCount() {
        return repeatSessionCount;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    public void setRepeatSessionCount(int repeatSessionCount) {
        this.repeatSessionCount = repeatSessionCount;
    }
}
