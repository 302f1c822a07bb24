/*
 * Export settings read and written as JSON, where omitted fields take the declared defaults.
 */
package com.quadarix.bobblesdk.content_core.util

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GifWebpExportSettings(
    val compressionLevel: Int = 2,
    val qualityLevel: Float = 5f,
    val timeout: Long? = null
) {
}
