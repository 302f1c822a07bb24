/*
 * Four required floats giving a watermark's height, width and x, y placement.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatermarkPosition(
    val height: Float,
    val width: Float,
    val x: Float,
    val y: Float
)
