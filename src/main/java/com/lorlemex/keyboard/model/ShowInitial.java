package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * The duration is a primitive long, so it reads as 0 when never set.
 */
public class ShowInitial {

    @FieldLabel("minIntialSessionDuration")
    @CampaignList
    private long minIntialSessionDuration;

    public long getMinIntialSessionDuration() {
        return minIntialSessionDuration;
    }

    public void setMinIntialSessionDuration(long minIntialSessionDuration) {
        this.minIntialSessionDuration = minIntialSessionDuration;
    }
}
