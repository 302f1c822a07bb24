package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * Same shape as UpgradePageDetails, kept as a separate type. Both strings stay null until set.
 */
public class UpgradeDisclaimerDetails {
    @FieldLabel("text")
    @CampaignList
    private String text;
    @FieldLabel("upgradeButtonText")
    @CampaignList
    private String upgradeButtonText;

    public String getText() {
        return text;
    }

    public String getUpgradeButtonText() {
        return upgradeButtonText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpgradeButtonText(String upgradeButtonText) {
        this.upgradeButtonText = upgradeButtonText;
    }
}
