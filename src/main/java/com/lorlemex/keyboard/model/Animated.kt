package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as FieldLabel

/**
 * Both theme variants may be null; readers must handle either missing.
 */
data class Animated(
    @FieldLabel("darkTheme")
    var darkTheme: String? = null,
    @FieldLabel("lightTheme")
    var lightTheme: String? = null
)
