package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemeApiResponse(
    val memes: List<MemeModel>,
    val nextToken: String?,
)
