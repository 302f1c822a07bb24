package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass

/**
 * Defines the deviation of an expression.
 *
 * @property x The horizontal deviation.
 * @property y The vertical deviation.
 */
@JsonClass(generateAdapter = true)
data class Deviation(
    val x: Int?,
    val y: Int?
)
