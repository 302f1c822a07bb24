/*
 * Holds one flag, mapped to the JSON key enable and false unless supplied.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep

@Keep
data class MemesSettings(
    @SerializedName("enable")
    var enable: Boolean = false,
)
