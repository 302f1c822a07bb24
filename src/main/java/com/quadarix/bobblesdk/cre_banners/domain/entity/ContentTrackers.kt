/*
 * Groups the click and impression trackers for one item; either list decodes as empty when its key
 * is absent.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker

@Keep
@JsonClass(generateAdapter = true)
data class ContentTrackers(
    val click: List<Tracker> = listOf(),
    val impression: List<Tracker> = listOf()
)
