package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

/**
 * @property enable A flag indicating whether this feature is supported or not.
 * @property apiCallTimeInMs Interval in milliseconds between API calls that fetch and update
 * auto capping ads.
 */
@JsonClass(generateAdapter = true)
data class AutoCappingStaleAdsSettings(
    val enable: Boolean = true,
    val apiCallTimeInMs: Long = 1000L * 60 * 60 * 2
)
