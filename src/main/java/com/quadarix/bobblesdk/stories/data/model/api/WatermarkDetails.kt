/*
 * Pairs a required watermark url with a required WatermarkPosition.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatermarkDetails(
    val url: String,
    val position: WatermarkPosition
)
