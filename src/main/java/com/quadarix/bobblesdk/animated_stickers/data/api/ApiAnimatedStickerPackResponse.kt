package com.quadarix.bobblesdk.animated_stickers.data.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.squareup.moshi.Json

/**
 * Response holding one animated sticker pack.
 */
data class ApiAnimatedStickerPackResponse(
    @Json(name = "gifPack") val pack: ApiAnimatedStickerPack,
)
