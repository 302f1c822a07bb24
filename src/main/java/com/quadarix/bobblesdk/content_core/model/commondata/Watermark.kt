/*
 * Describes a watermark's width and its x and y placement; valid() is true only when all three are
 * positive.
 */
package com.quadarix.bobblesdk.content_core.model.commondata

data class Watermark(
    val width: Float,
    val x: Float,
    val y: Float,
    val url: String?,
    val fallbackResource: Int?
) {
    fun valid(): Boolean {
        return this.width > 0.0f && this.x > 0.0f && this.y > 0.0f
    }
}
