package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareTexts(
    val text: String,
)
