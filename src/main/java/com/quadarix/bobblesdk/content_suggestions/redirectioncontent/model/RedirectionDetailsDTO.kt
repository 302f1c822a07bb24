/*
 * Holds the view-more payload as decoded from JSON, where only previewURL may be absent or null.
 */
package com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.moshi.Deeplink

@JsonClass(generateAdapter = true)
internal data class RedirectionDetailsDTO(
    val text: String,
    @Deeplink val deeplink: String,
    val aspectRatio: Float,
    val previewURL: String?,
)
