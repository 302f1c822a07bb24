/*
 * Holds optional text and background colour strings for one call-to-action state.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CtaState(
    val textColor: String?,
    val backgroundColor: String?
)
