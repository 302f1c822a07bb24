package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/**
 * Where a story's text bubble is drawn; read by [CustomTextDetailsJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class CustomTextDetails(
    val position: CustomTextPosition
)
