package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pricing banner address per language; null when the config leaves it out.
 */
public class MintXclusivePricingBannerUrl {

    @Expose
    @SerializedName("en")
    private String en;

    public String getEn() {
        return en;
    }
}
