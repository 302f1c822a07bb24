package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * An enable flag plus an array of update settings; the flag reads false when unset.
 */
public class AppUpdateDetails {

    @c_2("enable")
    @a_2
    private boolean enable;
    @c_2("updateSettings")
    @a_2
    private UpdateSettings[] updateSettings;

    /**
     * @return The updateSettings
     */
    public UpdateSettings[] getUpdateSettings() {
        // Returns the stored array itself, so writes through it change this object; it may be
        // null.
        return updateSettings;
    }

    /**
     * @return The enable
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * @param enable The enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * @param updateSettings The updateSettings
     */
    public void setUpdateSettings(UpdateSettings[] updateSettings) {
        this.updateSettings = updateSettings;
    }
}
