/*
 * Holds one timeline step's position, size, rotation, opacity and time; the origin fields are
 * mapped from the snake_case JSON keys origin_x and origin_y.
 */
package com.quadarix.bobblesdk.content_core.model.commondata

import com.squareup.moshi.Json

data class TimelineItem(
    @Json(name = "origin_x") val originX: Float,
    @Json(name = "origin_y") val originY: Float,
    val left: Double,
    val top: Double,
    val rotation: Int,
    val height: Float,
    val width: Float,
    val opacity: Float,
    val time: Int,
)
