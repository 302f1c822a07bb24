/*
 * Gson-mapped tracker entry holding a type and a URL, both nullable.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

data class ClickTrackers(
    @field:SerializedName("type") var type: String? = null,
    @field:SerializedName("url") var url: String? = null
)
