/*
 * Holds two flags from JSON, default and enableDisplay, and each is false when absent.
 */
package com.lorlemex.keyboard.model.ContentSuggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SettingsPage {

    /**
     * The JSON key "default" is a Java keyword and cannot name a field, so SerializedName maps it
     * onto defaultSetting.
     */
    @Expose
    @SerializedName("default")
    private boolean defaultSetting;
    @Expose
    @SerializedName("enableDisplay")
    private boolean enableDisplay;

    public boolean isDefaultSetting() {
        return defaultSetting;
    }

    public boolean isEnableDisplay() {
        return enableDisplay;
    }

    public void setDefaultSetting(boolean defaultSetting) {
        this.defaultSetting = defaultSetting;
    }

    public void setEnableDisplay(boolean enableDisplay) {
        this.enableDisplay = enableDisplay;
    }
}
