package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Both fields are optional and stay null when absent.
 */
data class ClickTrackers(
    @field:JsonField("type") var type: String? = null,
    @field:JsonField("url") var url: String? = null
)
