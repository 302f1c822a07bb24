/*
 * Holds the click and impression tracker lists of an ad, each empty when not given.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@JsonClass(generateAdapter = true)
data class AdTrackers(
    val click: List<Tracker> = emptyList(),
    val impression: List<Tracker> = emptyList()
)
