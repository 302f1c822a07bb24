/*
 * Click and impression tracker lists; a list that is left out starts empty rather than null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@JsonClass(generateAdapter = true)
data class Trackers(
    val click: List<Tracker> = emptyList(),
    val impression: List<Tracker> = emptyList()
)
