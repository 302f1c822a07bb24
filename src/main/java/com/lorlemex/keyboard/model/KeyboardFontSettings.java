/*
 * Holds a boxed enable flag and a fetch interval; the interval is a primitive long that reads 0
 * when unset.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyboardFontSettings {
    @Expose
    @SerializedName("enable")
    private Boolean enable;

    @Expose
    @SerializedName("fontFetchInterval")
    private long fontFetchInterval;

    public long getFontFetchInterval() {
        return fontFetchInterval;
    }

    /**
     * Returns a Boolean that is null until set, so testing it directly in a condition throws.
     */
    public Boolean isEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setFontFetchInterval(long fontFetchInterval) {
        this.fontFetchInterval = fontFetchInterval;
    }

}
