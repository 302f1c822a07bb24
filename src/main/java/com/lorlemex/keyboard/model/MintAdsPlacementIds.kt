/*
 * Maps six uppercase JSON keys to nullable strings, and any key absent from the input leaves its
 * property null.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

/**
 * Each SerializedName ties a lowercase property to its uppercase key, so renaming a property keeps
 * the JSON key.
 */
@Keep
data class MintAdsPlacementIds(
    @SerializedName("APPSTORE")
    var appstore: String? = null,

    @SerializedName("BROWSER")
    var browser: String? = null,

    @SerializedName("CONTACTS")
    var contacts: String? = null,

    @SerializedName("LAUNCHER")
    var launcher: String? = null,

    @SerializedName("PLAYSTORE")
    var playstore: String? = null,

    @SerializedName("DEFAULT")
    var default: String? = null,
)
