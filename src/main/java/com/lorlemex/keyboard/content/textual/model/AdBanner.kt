package com.lorlemex.keyboard.content.textual.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import com.lorlemex.keyboard.model.ads.Trackers

/**
 * Model class for an ad banner
 */

@Keep
data class AdBanner(
    var id: Int = Int.MIN_VALUE,
    @SerializedName("bannerImageURL")
    var staticBannerUrl: String? = null,
    var bannerAspectRatio: Float = 1f,
    var deeplink: String? = null,
    @SerializedName("url")
    var clickUrl: String? = null,
    @SerializedName("bannerVideoURL")
    var animatedBannerUrl: String? = null,
    var redirectionType: String? = null,
    var redirectionViewportHeight: Int = 100,
    var trackers: Trackers? = null,
    var widthPercentage: Float = 50f,
    var brandCampaignID: String? = null,
)
