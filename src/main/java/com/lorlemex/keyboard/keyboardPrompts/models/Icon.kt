/*
 * Holds a dark-theme and a light-theme icon image URL, each null when absent.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

data class Icon(
    @SerializedName("darkThemeIconImageURL")
    var darkThemeIconImageURL: String? = null,
    @SerializedName("lightThemeIconImageURL")
    var lightThemeIconImageURL: String? = null
)
