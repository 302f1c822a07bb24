package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass

/**
 * Represents the base scaling of an expression.
 *
 * @property x The horizontal base scale.
 * @property y The vertical base scale.
 */
@JsonClass(generateAdapter = true)
data class BaseScale(
    val x: Int?,
    val y: Int?
)
