package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2
import androidx.annotation.Keep

@Keep
data class CdnRequestTimeout(
    @c_2("default")
    var default: Long = 60,
    @c_2("kbl")
    var kbl: Long = 60 * 60
)
