package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * Both fields default to empty strings, never null, when unset.
 */
@Keep
data class StoryIcon(
    @c_2("darkTheme")
    var darkThemeUrl: String = "",

    @c_2("lightTheme")
    var lightTheme: String = ""
)
