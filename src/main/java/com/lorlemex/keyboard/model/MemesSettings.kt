package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

/**
 * The feature is off by default until enable is set true.
 */
@Keep
data class MemesSettings(
    @c_2("enable")
    var enable: Boolean = false,
)
