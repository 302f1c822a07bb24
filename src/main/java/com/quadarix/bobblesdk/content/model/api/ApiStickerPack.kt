package com.quadarix.bobblesdk.content.model.api

import com.quadarix.bobblesdk.animated_stickers.data.model.api.Banner
import com.quadarix.bobblesdk.animated_stickers.data.model.api.Icon

/**
 * Remote model of a sticker pack.
 */
data class ApiStickerPack(
    var id: Int,
    var name: String?,
    var description: String?,
    var sku: String?,
    var banner: Banner? = null,
    var icon: Icon? = null,
    var shareURL: String? = null,
    var isHeadSupported: Boolean = false,
    var requireUserHead: Boolean = false,
    var allowUserDelete: Boolean? = null
)
