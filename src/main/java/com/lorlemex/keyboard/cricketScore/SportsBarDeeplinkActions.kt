/*
 * Holds one sports-bar deeplink action read by Moshi. When a key is absent from the JSON, the
 * class defaults apply, so id and deeplink become empty strings.
 */
package com.lorlemex.keyboard.cricketScore

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@Keep
@JsonClass(generateAdapter = true)
data class SportsBarDeeplinkActions(
    var id: String? = "",
    val deeplink: String? = "",
    val clickTrackers: List<Tracker>? = null,
    val impressionTrackers: List<Tracker>? = null,
    val url: String? = null,
    val title: String? = null,
    val subtitle: String? = null
)
