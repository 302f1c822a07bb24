package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareTexts(
    val text: String,
)
