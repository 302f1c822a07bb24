package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * Every placement id is nullable and defaults to null, including the default one.
 */
@Keep
data class MintAdsPlacementIds(
    @c_2("APPSTORE")
    var appstore: String? = null,

    @c_2("BROWSER")
    var browser: String? = null,

    @c_2("CONTACTS")
    var contacts: String? = null,

    @c_2("LAUNCHER")
    var launcher: String? = null,

    @c_2("PLAYSTORE")
    var playstore: String? = null,

    @c_2("DEFAULT")
    var default: String? = null,
)
