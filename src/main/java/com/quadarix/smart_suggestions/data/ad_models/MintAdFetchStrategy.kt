/*
 * Holds the ad fetch type and a cache duration in seconds; the default 21600 gives
 * cacheDurationMillis 21600000.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MintAdFetchStrategy(
    val type: String = "prefetchBackground",
    val cacheDuration: Long = 3600 * 6
){
    val cacheDurationMillis = cacheDuration * 1000
}
