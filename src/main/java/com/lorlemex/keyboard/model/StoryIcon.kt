/*
 * Icon strings per theme, read from the darkTheme and lightTheme keys, both defaulting to empty.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class StoryIcon(
    @SerializedName("darkTheme")
    var darkThemeUrl: String = "",

    @SerializedName("lightTheme")
    var lightTheme: String = ""
)
