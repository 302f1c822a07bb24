/*
 * Wraps a single BannerDetails object read from the key bannerDetails; the getter returns that
 * object itself, and it is null when the key is absent.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PremiumBigmojiDetails {

    @Expose
    @SerializedName("bannerDetails")
    private BannerDetails bannerDetails;

    public BannerDetails getBannerDetails() {
        return bannerDetails;
    }

    public void setBannerDetails(BannerDetails bannerDetails) {
        this.bannerDetails = bannerDetails;
    }

}
