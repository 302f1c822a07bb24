/*
 * Holds a call-to-action with a required type and text and an optional list of items.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CtaDetails(
    val type: String,
    val text: String,
    val items: List<CtaDetailsItems>?
)
