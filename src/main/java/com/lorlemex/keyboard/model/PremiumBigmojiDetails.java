package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * Wraps a single BannerDetails, which is null until set.
 */
public class PremiumBigmojiDetails {

    @a_2
    @c_2("bannerDetails")
    private BannerDetails bannerDetails;

    public BannerDetails getBannerDetails() {
        return bannerDetails;
    }

    public void setBannerDetails(BannerDetails bannerDetails) {
        this.bannerDetails = bannerDetails;
    }

}
