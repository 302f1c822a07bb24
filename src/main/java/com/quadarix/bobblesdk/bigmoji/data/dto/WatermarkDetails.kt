/*
 * Moshi-mapped watermark settings that hold a nullable list of placements read from the
 * "placements" key.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatermarkDetails(
    @Json(name = "placements") val placements: List<Placement>?
)
