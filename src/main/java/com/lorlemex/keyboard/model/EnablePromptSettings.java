/*
 * Wraps one Gson-mapped BannerImageURL, a type from the cricketScore keyboard package, under the
 * key bannerImageURL. It stays null when that key is absent.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.android.inputmethod.keyboard.cricketScore.BannerImageURL;

public class EnablePromptSettings {

    @Expose
    @SerializedName(value = "bannerImageURL")
    private BannerImageURL bannerImageURL;

    public BannerImageURL getBannerImageURL() {
        return bannerImageURL;
    }

    public void setBannerImageURL(BannerImageURL bannerImageURL) {
        this.bannerImageURL = bannerImageURL;
    }
}
