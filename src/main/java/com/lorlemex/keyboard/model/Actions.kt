package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as FieldLabel

/**
 * Every field is nullable with a null default, so any key may be absent.
 */
data class Actions(
    @FieldLabel("appPackageName")
    var appPackageName: String? = null,
    @FieldLabel("type")
    var type: String? = null,
    @FieldLabel("url")
    var url: String? = null
)
