package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * Both values are primitive longs that default to 0. A zero cannot be told apart from "not set".
 */
public class ShowOnHide {
    @FieldLabel("frequency")
    @CampaignList
    private long frequency;
    @FieldLabel("minConsecutiveSessions")
    @CampaignList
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
