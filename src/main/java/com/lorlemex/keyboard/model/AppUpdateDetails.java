/*
 * Holds an enable flag and an array of UpdateSettings that Gson reads from JSON; the flag defaults
 * to false and the array to null when their keys are absent.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdateDetails {

    @SerializedName("enable")
    @Expose
    private boolean enable;
    @SerializedName("updateSettings")
    @Expose
    private UpdateSettings[] updateSettings;

    /**
     * @return The updateSettings
     */
    public UpdateSettings[] getUpdateSettings() {
        // Returns the stored array itself, so a caller's changes to it are visible to every holder
        // of this object.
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
