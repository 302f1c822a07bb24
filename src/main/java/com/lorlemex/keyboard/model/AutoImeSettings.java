/*
 * Holds an enable flag and a list of package names, both read by Gson from JSON; the list stays
 * null when its key is absent.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AutoImeSettings {

    @SerializedName("enable")
    @Expose
    private boolean enable;

    @SerializedName("blacklistedPackages")
    @Expose
    private ArrayList<String> blacklistedPackages;

    /**
     * Returns the live list, so adding to or removing from it changes this object's state.
     */
    public ArrayList<String> getBlacklistedPackages() {
        return blacklistedPackages;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setBlacklistedPackages(ArrayList<String> blacklistedPackages) {
        this.blacklistedPackages = blacklistedPackages;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
