/*
 * Holds a text string and an upgradeButtonText string from JSON, each null when absent. Its fields
 * and keys match UpgradeDisclaimerDetails, but the two are separate types, so one cannot be passed
 * where the other is expected.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpgradePageDetails {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("upgradeButtonText")
    @Expose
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
