/*
 * Data class for custom text placement: original size, position, width, and an angle that defaults
 * to 0.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomTextPosition(
    val originalHeight: Int,
    val originalWidth: Int,
    val angle: Int = 0,
    val width: Int,
    val x: Int,
    val y: Int
)
