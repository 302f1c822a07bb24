/*
 * Describes how a prompt is displayed: banner and preview image URLs for each theme, plus colour
 * and text strings, all mapped from JSON keys by Gson.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use; a JSON object without "dismissible" therefore keeps true, while any missing string stays
 * null.
 */
data class DisplaySettings(
    @SerializedName("bannerImageURL")
    var bannerImageURL: String? = null,
    @SerializedName("darkThemeBannerImageURL")
    var darkThemeBannerImageURL: String? = null,
    @SerializedName("lightThemeBannerImageURL")
    var lightThemeBannerImageURL: String? = null,
    @SerializedName("darkThemePreviewImageURL")
    var darkThemePreviewImageURL: String? = null,
    @SerializedName("lightThemePreviewImageURL")
    var lightThemePreviewImageURL: String? = null,
    @SerializedName("backgroundColor")
    var backgroundColor: String? = null,
    @SerializedName("textColor")
    var textColor: String? = null,
    @SerializedName("text")
    var text: String? = null,
    @SerializedName("dismissible")
    var dismissible: Boolean = true
)
