package com.quadarix.bobblesdk.core.config

import androidx.annotation.RawRes

/**
 * Settings of the animated sticker module; a seededContentJson of 0 means the bundled default.
 */
class BobbleAnimatedContentConfig {
    var enableAutoDownload: Boolean = true
    @RawRes var seededContentJson: Int = 0
}
