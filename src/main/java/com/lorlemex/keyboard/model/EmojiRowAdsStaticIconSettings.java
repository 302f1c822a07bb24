/*
 * Deserializes an enable flag and a nested BunnyIconURLs object through Gson.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmojiRowAdsStaticIconSettings {
    /**
     * Boxed Boolean, so it is null when the key is absent and must be checked before unboxing.
     */
    @Expose
    @SerializedName("enable")
    private Boolean enable;
    /**
     * Stays null if "iconURLs" is missing, and getIconURLs returns that same nested instance.
     */
    @Expose
    @SerializedName("iconURLs")
    private BunnyIconURLs iconURLs;

    public Boolean getEnable() {
        return enable;
    }

    public BunnyIconURLs getIconURLs() {
        return iconURLs;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setIconURLs(BunnyIconURLs iconURLs) {
        this.iconURLs = iconURLs;
    }
}
