/*
 * Settings for textual content, off by default, with banner ads and pagination details.
 */
package com.lorlemex.keyboard.model

import com.lorlemex.keyboard.model.ContentSuggestions.PaginationDetails

/**
 * paginationDetails has no default, so every construction must pass it.
 */
data class TextualContentSettings(
    val bannerAdsSettings: BannerAdsSettings = BannerAdsSettings(),
    val embedShareURL: Boolean = false,
    val enable: Boolean = false,
    val paginationDetails: PaginationDetails?,

    ) {
}
