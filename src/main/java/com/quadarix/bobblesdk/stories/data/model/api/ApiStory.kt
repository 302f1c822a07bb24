/*
 * Holds one story's fields as read from JSON, with its Moshi adapter generated from the annotation
 * below. Fields with default values may be left out of the JSON. id, contentType and title are
 * non-null and have no default, so every payload must supply them.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory

@JsonClass(generateAdapter = true)
data class ApiStory(
    val id: Int,
    val contentType: String,
    @Json(name = "actors") val headDetails: List<ApiHeadDetails> = listOf(),
    val textBubbles : List<ApiTextBubble> = listOf(),
    val watermarkDetails : WatermarkDetails? = null,
    val rawResourcesURL: String? = null,
    val displayInterval: Int?,
    val enableWatermark: Boolean = true,
    val isHeadSupported: Boolean = false,
    val fixedWidthFull: ApiMascotHeadStory.FixedWidthResourceStory? = null,
    val fixedWidthMedium: ApiMascotHeadStory.FixedWidthResourceStory? = null,
    val fixedWidthSmall: ApiMascotHeadStory.FixedWidthResourceStory? = null,
    val numShares: Int? = null,
    val orientation: String? = null,
    val enableShareTextInKeyboard: Boolean = false,
    val shareText: String? = null,
    val shareTexts: List<ShareTexts>? = null,
    val title: String,
    val videoDetails: VideoDetails? = null,
    val forceEnableStoryOfTheDayNotification: Boolean = false,
    val ctaDetails: CtaDetails?
)
