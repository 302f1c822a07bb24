/*
 * Describes a banner's background: an optional deeplink, gradients and keyed image URLs for light
 * and dark themes, and optional trackers.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Background(
    val deeplink: BannersDeeplink? = null,
    val gradient: Gradient = Gradient(),
    val darkThemeGradient: Gradient = Gradient(),
    val imageURL: Map<String, String> = mapOf(),
    val darkThemeImageURL: Map<String, String> = mapOf(),
    val trackers: ContentTrackers? = null,
)
