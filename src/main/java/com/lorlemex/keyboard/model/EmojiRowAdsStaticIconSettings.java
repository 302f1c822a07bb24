package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class EmojiRowAdsStaticIconSettings {
    /**
     * This is a boxed Boolean, so getEnable() can return null and must not be unboxed unchecked.
     */
    @a_2
    @c_2("enable")
    private Boolean enable;
    @a_2
    @c_2("iconURLs")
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
