/*
 * Gson maps these keys onto properties of the same name, and every field is nullable and defaults
 * to null.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class Actions(
    @SerializedName("appPackageName")
    var appPackageName: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("url")
    var url: String? = null
)
