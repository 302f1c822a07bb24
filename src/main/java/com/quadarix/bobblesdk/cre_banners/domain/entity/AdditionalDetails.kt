/*
 * Holds a banner's display text and its light and dark theme colors, read through a
 * Moshi-generated adapter that falls back to the defaults below for absent fields.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import android.graphics.Color
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.HexColor

@Keep
@JsonClass(generateAdapter = true)
data class AdditionalDetails(
    val text: Map<String, String> = mapOf(),
    @HexColor val ctaTextColor: Int = Color.parseColor("#ffffff"),
    val permissionName: String? = null,
    @HexColor val titleTextColor: Int = Color.parseColor("#FFFFFF"),
    @HexColor val darkThemeCtaTextColor: Int = Color.parseColor("#00B9B7"),
    @HexColor val darkThemeTitleTextColor: Int = Color.parseColor("#FFFFFF"),
    @HexColor val ctaBackgroundColor: Int = Color.parseColor("#009997"),
    @HexColor val darkThemeBackgroundColor: Int = Color.parseColor("#000000"),
)
