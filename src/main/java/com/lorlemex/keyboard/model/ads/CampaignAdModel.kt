/*
 * Gson model wrapping the ad list read from the JSON key ads.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CampaignAdModel {
    @SerializedName("ads")
    var ads: ArrayList<Ads> = arrayListOf()
}
