package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/**
 * Media of a video story; read by [VideoDetailsJsonAdapter]. The snippet URL is the story's
 * playable media, which callers read as url or videoUrl.
 */
@JsonClass(generateAdapter = true)
data class VideoDetails(
    val duration: Int?,
    val audioSnippetURL: String
) {
    val url: String
        get() = audioSnippetURL

    val videoUrl: String
        get() = audioSnippetURL
}
