package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

import java.util.ArrayList;

/**
 * An enable flag and a list of package names; enable reads false when unset.
 */
public class AutoImeSettings {

    @c_2("enable")
    @a_2
    private boolean enable;

    @c_2("blacklistedPackages")
    @a_2
    private ArrayList<String> blacklistedPackages;

    /**
     * Returns the stored list itself, which may be null; edits through it change this object.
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
