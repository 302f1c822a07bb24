/*
 * Holds optional static, corner-aligned and animated watermark details, plus a string key that
 * chooses which one is preferred.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CombinedWatermarkDetails(
    val staticContentWatermarkDetails: WatermarkDetails.StaticWaterMarkDetails? = null,
    val staticContentCornerWatermarkDetails: WatermarkDetails.CornerAlignedWatermarkDetails? = null,
    val animatedWatermarkDetails: WatermarkDetails.AnimatedWaterMarkDetails? = null
) {
    var preferredWatermark: String? = null

    /**
     * Only "static", "animated" and "static_corner" select a detail object; null, any other
     * string, or a chosen field that is itself null yields null.
     */
    fun preferredWatermarkDetails(): WatermarkDetails? = when (preferredWatermark) {
        "static" -> staticContentWatermarkDetails
        "animated" -> animatedWatermarkDetails
        "static_corner" -> staticContentCornerWatermarkDetails
        else -> null
    }
}
