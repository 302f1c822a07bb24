/*
 * Describes one expression's base scale, expression text, feature point deviations and unisex
 * flag, all optional.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Info(
    val baseScale: BaseScale?,
    val expression: String?,
    val featurePointsDeviations: FeaturePointsDeviations?,
    val unisex: Boolean?
)
