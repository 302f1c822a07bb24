package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

/**
 * One text offered with a shared story; read by [ShareTextsJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ShareTexts(
    val text: String
)
