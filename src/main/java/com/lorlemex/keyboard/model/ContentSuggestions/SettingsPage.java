package com.lorlemex.keyboard.model.ContentSuggestions;

import ae.a_2;
import ae.c_2;

public class SettingsPage {

    /**
     * The field is named defaultSetting because "default" is a reserved word in Java and cannot be
     * used as a field name.
     */
    @a_2
    @c_2("default")
    private boolean defaultSetting;
    @a_2
    @c_2("enableDisplay")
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
