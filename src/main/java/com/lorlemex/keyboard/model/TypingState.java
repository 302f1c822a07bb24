package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * maxCount is a primitive int that defaults to 0. type stays null until set.
 */
public class TypingState {
    @FieldLabel("type")
    @CampaignList
    private String type;
    @FieldLabel("maxCount")
    @CampaignList
    private int maxCount;

    public int getMaxCount() {
        return maxCount;
    }

    public String getType() {
        return type;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
