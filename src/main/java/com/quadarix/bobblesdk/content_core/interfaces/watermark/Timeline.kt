/*
 * Holds one timeline entry's size, position, opacity, rotation, origin and time as required
 * floats, with a generated Moshi adapter.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Timeline(
    val height: Float,
    val left: Float,
    val opacity: Float,
    val origin_x: Float,
    val origin_y: Float,
    val rotation: Float,
    val time: Float,
    val top: Float,
    val width: Float
)
