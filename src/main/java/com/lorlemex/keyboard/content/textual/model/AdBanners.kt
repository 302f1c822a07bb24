package com.lorlemex.keyboard.content.textual.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Model class for the horizontal and vertical ad banners
 */

@Keep
data class AdBanners(
    @SerializedName("horizontal")
    var horizontal: AdBanner? = null,
    @SerializedName("vertical")
    var vertical: AdBanner? = null
)
