package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Remote model of Sticker packs
 */
@JsonClass(generateAdapter = true)
data class ApiAnimatedStickerPacks(
    @Json(name = "gifPacks") val animatedStickerPacks: List<ApiAnimatedStickerPack>
)
