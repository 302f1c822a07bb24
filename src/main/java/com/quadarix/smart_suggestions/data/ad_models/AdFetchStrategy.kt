/*
 * Describes how ads are fetched. cacheDuration defaults to 900 seconds, which gives a
 * cacheDurationMillis of 900000.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdFetchStrategy(
    val type: String = "realtime",
    val cacheDuration: Long = 15 * 60, // In seconds
) {

    // In milliseconds
    val cacheDurationMillis: Long = cacheDuration * 1000

}
