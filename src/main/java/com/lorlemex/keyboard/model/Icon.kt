package com.lorlemex.keyboard.model

import serialization.FieldLabel

/**
 * Either variant may be absent; both default to null.
 */
data class Icon(
    @FieldLabel("animated")
    var animated: Animated? = null,
    @FieldLabel("static")
    var static: Static? = null
)
