package com.lorlemex.keyboard.model

import ae.c_2
import androidx.annotation.Keep

/**
 * The feature is off by default until enable is set true.
 */
@Keep
data class MemesSettings(
    @c_2("enable")
    var enable: Boolean = false,
)
