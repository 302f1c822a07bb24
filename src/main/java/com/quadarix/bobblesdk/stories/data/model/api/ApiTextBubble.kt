/*
 * Holds one text bubble with required custom text details and an optional id and text.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiTextBubble(
    val customTextDetails: CustomTextDetails,
    val id: Int?,
    val text: String?
)
