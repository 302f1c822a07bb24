package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * maxCount and the prompt text stay null until set, while enable defaults to false.
 */
public class SoundBarPromptSettings {

    @FieldLabel("enable")
    @CampaignList
    private boolean enable;
    @FieldLabel("maxCount")
    @CampaignList
    private Integer maxCount;
    /**
     * The label "text" differs from the field name adoptionPromptText.
     */
    @FieldLabel("text")
    @CampaignList
    private AdoptionPromptText adoptionPromptText;

    public AdoptionPromptText getAdoptionPromptText() {
        return adoptionPromptText;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAdoptionPromptText(AdoptionPromptText adoptionPromptText) {
        this.adoptionPromptText = adoptionPromptText;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }
}
