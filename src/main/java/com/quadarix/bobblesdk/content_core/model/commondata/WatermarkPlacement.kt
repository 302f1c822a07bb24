package com.quadarix.bobblesdk.content_core.model.commondata

import com.squareup.moshi.Json

/**
 * Represents watermark placement data for a content asset.
 *
 * @property timeline The timeline items of the watermark.
 * @property zIndex The stacking order of the watermark, read from the "z-index" key.
 * @property path The path of the watermark asset.
 * @property type The type of the watermark.
 * @property filename The filename of the watermark asset.
 */
data class WatermarkPlacement(
    val timeline: List<TimelineItem>,
    @Json(name = "z-index") val zIndex: Int,
    val path: String,
    val type: String,
    val filename: String
)
