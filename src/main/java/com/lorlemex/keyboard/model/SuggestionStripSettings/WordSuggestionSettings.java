package com.lorlemex.keyboard.model.SuggestionStripSettings;

import ae.a_2;
import ae.c_2;

/**
 * enable reads false and both other fields read null until set. Readers must handle a null or
 * empty customSettings array as well as a null defaultSettings.
 */
public class WordSuggestionSettings {

    @a_2
    @c_2("customSettings")
    private CustomSettings[] customSettings;

    @a_2
    @c_2("defaultSettings")
    private DefaultSettings defaultSettings;

    @a_2
    @c_2("enable")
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
