package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName as FieldLabel

import java.util.ArrayList

class CampaignAdModel {
    /**
     * Starts as an empty list, not null.
     */
    @FieldLabel("ads")
    var ads: ArrayList<Ads> = arrayListOf()
}
