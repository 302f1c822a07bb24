/*
 * Describes one story ad item parsed from JSON: an image, a video or an embedded ApiStory, plus
 * its calls-to-action. storyType is derived from the other fields and not read from JSON, and the
 * payload is attached after parsing.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory

@JsonClass(generateAdapter = true)
data class ElviZoItem(
    val id: Int,
    @Json(name = "iats")
    val imageAsset: String? = null,
    @Json(name = "iatr")
    val imageAssetAspectRatio: Float = 1f,
    @Json(name = "vats")
    val videoAsset: String? = null,
    @Json(name = "vatr")
    val videoAssetAspectRatio: Float = 1f,
    val cta: List<Cta>? = null,
    @Json(name = "rawd")
    val apiStory: ApiStory? = null,
    @Transient
    val storyType: BobbleContent.Type = when {
        /**
         * The order of these cases sets priority. An item with both an apiStory and a videoAsset
         * is ANIMATED, one with neither is STATIC, and imageAsset is never checked.
         */
        apiStory != null -> BobbleContent.Type.ANIMATED
        videoAsset != null -> BobbleContent.Type.VIDEO
        else -> BobbleContent.Type.STATIC
    },
    @Transient
    var velviTecStoryResponsePayload: VelviTecStoryResponsePayload? = null
)
