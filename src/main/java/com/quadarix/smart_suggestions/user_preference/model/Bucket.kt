/*
 * Per-bucket settings read from and written to JSON by BucketJsonAdapter; the JSON key type fills
 * name, and both time values are in seconds.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.concurrent.TimeUnit

/**
 * Defaults are a sync interval of 86400 s (one day), a reset cooldown of 604800 s (seven days), a
 * weightage of 0 and null for the three logic objects.
 */
@JsonClass(generateAdapter = true)
data class Bucket(
    @Json(name = "type") val name: String = "unknown",
    @Json(name = "syncInterval") val syncIntervalInSec: Long = TimeUnit.DAYS.toSeconds(1L),
    @Json(name = "serverDrivenResetCoolDownTime") val serverDrivenResetCoolDownTimeInSec: Long = TimeUnit.DAYS.toSeconds(7L),
    val weightage: Float = 0.toFloat(),
    val decayLogic: DecayLogic? = null,
    @Json(name = "usageBoost") val appUsageBoost: NonInteractionChangeLogic? = null,
    @Json(name = "nonInteractionDecrease") val appNonInteractionDecrease: NonInteractionChangeLogic? = null
)
