/*
 * Holds nullable angle, bounds, expansion flag and x/y scale values, which Moshi reads and writes
 * through a generated adapter.
 */
package com.quadarix.bobblesdk.content_core.model.commondata

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Accessories(
    val angle: Double?,
    val boundLeft: Int?,
    val boundTop: Int?,
    val expansion: Boolean?,
    val scaleX: Double?,
    val scaleY: Double?
)
