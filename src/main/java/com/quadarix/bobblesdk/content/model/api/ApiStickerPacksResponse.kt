package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass

/**
 * Response holding a list of sticker packs.
 *
 * @property stickerPacks List of sticker packs.
 */
@JsonClass(generateAdapter = true)
public data class ApiStickerPacksResponse(

  public val stickerPacks: List<ApiStickerPack>,

)
