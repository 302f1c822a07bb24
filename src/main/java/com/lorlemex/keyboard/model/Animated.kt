package com.lorlemex.keyboard.model

import ae.FieldLabel

/**
 * Both theme variants may be null; readers must handle either missing.
 */
data class Animated(
    @FieldLabel("darkTheme")
    var darkTheme: String? = null,
    @FieldLabel("lightTheme")
    var lightTheme: String? = null
)
