package com.quadarix.bobblesdk.animated_stickers.data.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.squareup.moshi.Json

/**
 * Response holding a list of animated sticker packs.
 */
data class ApiAnimatedStickerPacksResponse(
    @Json(name = "gifPacks") val packs: List<ApiAnimatedStickerPack> = emptyList(),
)
