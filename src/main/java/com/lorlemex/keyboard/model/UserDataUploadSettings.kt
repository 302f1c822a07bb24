package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * interval defaults to 86400 (24 × 60 × 60); enable defaults to false.
 */
data class UserDataUploadSettings(
    /**
     * its default value should be "false"
     */
    @field:c_2("enable")
    val enable: Boolean = false,

    @field:c_2("interval")
    val interval: Long = 24L * 60 * 60,
)
