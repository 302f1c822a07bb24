/*
 * Holds one call-to-action item; every property is nullable, so the JSON may omit any of them.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CtaDetailsItems(
    val type: String?,
    val text: String?,
    val storyFilterId: String?,
    val normalStateDetails: CtaState?,
    val focusedStateDetails: CtaState?,
    val url: String?,
    val iconURL: String?,
    val deeplink: String?
)
