package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

import com.android.inputmethod.keyboard.cricketScore.BannerImageURL;

/**
 * Wraps one banner image URL object, and getBannerImageURL() returns null until it is set.
 */
public class EnablePromptSettings {

    @a_2
    @c_2(value = "bannerImageURL")
    private BannerImageURL bannerImageURL;

    public BannerImageURL getBannerImageURL() {
        return bannerImageURL;
    }

    public void setBannerImageURL(BannerImageURL bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }
}
