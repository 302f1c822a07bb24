/*
 * Holds two timeouts that Gson reads under the keys default and kbl, with kbl defaulting to 60 *
 * 60 = 3600.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class CdnRequestTimeout(
    @SerializedName("default")
    var default: Long = 60,
    @SerializedName("kbl")
    var kbl: Long = 60 * 60
)
