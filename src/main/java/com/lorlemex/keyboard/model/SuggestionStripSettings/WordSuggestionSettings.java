/*
 * Root of the word-suggestion configuration as Gson maps it: an enable flag, one DefaultSettings
 * object and an array of CustomSettings entries. It only stores what was parsed; nothing here
 * picks between the default and custom blocks.
 */
package com.lorlemex.keyboard.model.SuggestionStripSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WordSuggestionSettings {

    @Expose
    @SerializedName("customSettings")
    private CustomSettings[] customSettings;

    @Expose
    @SerializedName("defaultSettings")
    private DefaultSettings defaultSettings;

    /**
     * Primitive, so a payload without an enable key leaves the feature off.
     */
    @Expose
    @SerializedName("enable")
    private boolean enable;

    public CustomSettings[] getCustomSettings() {
        return this.customSettings;
    }

    public DefaultSettings getDefaultSettings() {
        return this.defaultSettings;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setCustomSettings(CustomSettings[] customSettings) {
        this.customSettings = customSettings;
    }

    public void setDefaultSettings(DefaultSettings defaultSettings) {
        this.defaultSettings = defaultSettings;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
