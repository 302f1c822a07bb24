package com.lorlemex.keyboard.content.textual.model

import com.google.gson.annotations.SerializedName as FieldLabel
import androidx.annotation.Keep

/**
 * Model class for the horizontal and vertical ad banners
 */

@Keep
data class AdBanners(
    @FieldLabel("horizontal")
    var horizontal: AdBanner? = null,
    @FieldLabel("vertical")
    var vertical: AdBanner? = null
)
