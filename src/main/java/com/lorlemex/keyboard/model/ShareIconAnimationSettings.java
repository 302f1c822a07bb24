package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * Both counts are primitive ints, so a missing value reads as 0, not null.
 */
public class ShareIconAnimationSettings {
    @FieldLabel("displayInterval")
    @CampaignList
    private int displayInterval;
    @FieldLabel("repeatSessionCount")
    @CampaignList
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
