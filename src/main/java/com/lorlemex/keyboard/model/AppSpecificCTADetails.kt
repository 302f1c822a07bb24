package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as FieldLabel

/**
 * packageName has no default, so it must always be supplied, though it may be null.
 */
data class AppSpecificCTADetails(
    @FieldLabel("appLogoURL")
    var appLogoURL: String? = "",

    @FieldLabel("text")
    var text: String? = "",

    @FieldLabel("packageName")
    var packageName: List<String?>?
)
