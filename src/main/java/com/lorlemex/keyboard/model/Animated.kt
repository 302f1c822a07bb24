/*
 * Pair of optional strings for the dark and light themes, read by Gson.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class Animated(
    @SerializedName("darkTheme")
    var darkTheme: String? = null,
    @SerializedName("lightTheme")
    var lightTheme: String? = null
)
