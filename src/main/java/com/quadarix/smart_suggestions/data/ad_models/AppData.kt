/*
 * Holds a click URL, an action type, and an optional deeplink and trackers, all nullable.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppData(
    val clickURL: String?,
    val actionType: String?,
    val deeplink: String? = null,
    val trackers: Trackers? = null
)
