package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as FieldLabel

/**
 * Either variant may be absent; both default to null.
 */
data class Icon(
    @FieldLabel("animated")
    var animated: Animated? = null,
    @FieldLabel("static")
    var static: Static? = null
)
