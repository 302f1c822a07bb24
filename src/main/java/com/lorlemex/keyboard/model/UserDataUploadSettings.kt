package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * interval defaults to 86400 (24 × 60 × 60); enable defaults to false.
 */
data class UserDataUploadSettings(
    /**
     * its default value should be "false"
     */
    @field:SerializedName("enable")
    val enable: Boolean = false,

    @field:SerializedName("interval")
    val interval: Long = 24L * 60 * 60,
)
