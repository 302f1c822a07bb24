package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass

/**
 * Holds the deviation of an expression together with its feature points.
 *
 * @property deviation The deviation of the expression.
 * @property featurePoints The feature points, kept as untyped JSON data.
 */
@JsonClass(generateAdapter = true)
data class DeviationData(
    val deviation: com.quadarix.bobblesdk.content_core.model.expression.Deviation?,
    val featurePoints: Any?
)
