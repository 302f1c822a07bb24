/*
 * Holds the carousel on/off flag and an interval in seconds, read from JSON key apiRequestInterval
 * and defaulting to 18000.
 */
package com.lorlemex.keyboard.cre

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ContentCarouselsSettings(

    val enable: Boolean = false,

    @Json(name = "apiRequestInterval")
    val apiRequestIntervalInSeconds: Long = 18000,

)
