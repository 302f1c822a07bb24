/*
 * Gson-mapped CTA details: the logo URL and text default to empty, while packageName has no
 * default.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class AppSpecificCTADetails(
    @SerializedName("appLogoURL")
    var appLogoURL: String? = "",

    @SerializedName("text")
    var text: String? = "",

    @SerializedName("packageName")
    var packageName: List<String?>?
)
