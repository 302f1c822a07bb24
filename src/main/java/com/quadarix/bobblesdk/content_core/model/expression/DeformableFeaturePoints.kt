package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass

/**
 * Holds the points of the left eye, mouth and right eye of a face.
 *
 * @property leftEye The points of the left eye.
 * @property mouth The points of the mouth.
 * @property rightEye The points of the right eye.
 */
@JsonClass(generateAdapter = true)
data class DeformableFeaturePoints(
    val leftEye: List<Int>?,
    val mouth: List<Int>?,
    val rightEye: List<Int>?
)
