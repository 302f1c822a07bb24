/*
 * Holds a maximum count of consecutive sessions as an int and a maximum time as a long; both are
 * primitives, so absent keys leave them at 0 rather than null.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PausedStateVisbilitySettings {

    @Expose
    @SerializedName("maxConsecutiveSessions")
    private int maxConsecutiveSessions;

    @Expose
    @SerializedName("maxTime")
    private long maxTime;

    public int getMaxConsecutiveSessions() {
        return maxConsecutiveSessions;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxConsecutiveSessions(int maxConsecutiveSessions) {
        this.maxConsecutiveSessions = maxConsecutiveSessions;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

}
