/*
 * Holds one boolean flag, enable. isEnable boxes it, so it never returns null and reads false
 * until it is set.
 */
package com.lorlemex.keyboard.model;

public class QuickSearchAdsSettings {

    boolean enable;

    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
