package com.quadarix.bobblesdk.content.model.api

/**
 * A sticker's own watermark: the image url and where it is drawn, x, y and width.
 */
data class WatermarkDetails(
    val url: String?,
    val x: Float,
    val y: Float,
    val width: Float,
)
