package com.quadarix.bobblesdk.core.config

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

/**
 * Settings of the static sticker module.
 */
class BobbleStaticContentConfig {
    var enableAutoDownload: Boolean = true
    @DrawableRes var seededWatermark: Int = 0
    @RawRes var seededContentJson: Int = 0
}
