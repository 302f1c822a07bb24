/*
 * Holds two long settings, frequency and minConsecutiveSessions, and is nested under
 * TutorialSettings as showOnHide.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowOnHide {
    /**
     * Both fields are primitive longs, so a missing JSON key reads as 0, not null, and cannot be
     * told apart from an explicit zero.
     */
    @SerializedName("frequency")
    @Expose
    private long frequency;
    @SerializedName("minConsecutiveSessions")
    @Expose
    private long minConsecutiveSessions;

    public long getFrequency() {
        return frequency;
    }

    public long getMinConsecutiveSessions() {
        return minConsecutiveSessions;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }

    public void setMinConsecutiveSessions(long minConsecutiveSessions) {
        this.minConsecutiveSessions = minConsecutiveSessions;
    }
}
