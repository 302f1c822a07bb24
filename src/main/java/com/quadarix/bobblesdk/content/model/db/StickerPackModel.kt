package com.quadarix.bobblesdk.content.model.db

import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack

/**
 * One row of the sticker pack table, one column per property.
 */
data class StickerPackModel(
    val ids: Int? = 0,
    val iconUri: String? = null,
    val name: String? = null,
    val description: String? = null,
    val bannerUrl: String? = null,
    val isAutoDownloaded: Boolean = false,
    var isVisited: Boolean = false,
    var timeStampVisited: Long = 0,
    var timestamp: Long = System.currentTimeMillis(),
    val isHeadSupported: Boolean = false,
    val requireUserHead: Boolean = false,
    val allowUserDelete: Boolean = false,
    var isDeletedByUser: Boolean = false,
    val sku: String? = null,
) {

    constructor(stickerPack: BobbleStickerPack) : this(
        ids = stickerPack.id,
        iconUri = stickerPack.icon,
        name = stickerPack.name,
        description = stickerPack.description,
        bannerUrl = stickerPack.banner,
        isAutoDownloaded = stickerPack.isAutoDownloaded,
        isHeadSupported = stickerPack.isHeadSupported,
        requireUserHead = stickerPack.isRequireUserHead,
        allowUserDelete = stickerPack.isAllowedUserDelete
    )

    /**
     * A pack without an allowUserDelete value may be deleted only when it was not auto-downloaded.
     */
    constructor(apiResponse: ApiStickerPack, isAutoDownloaded: Boolean) : this(
        ids = apiResponse.id,
        iconUri = apiResponse.icon?.png?.url,
        name = apiResponse.name,
        description = apiResponse.description,
        bannerUrl = apiResponse.banner?.jpg?.url,
        isAutoDownloaded = isAutoDownloaded,
        isHeadSupported = apiResponse.isHeadSupported,
        requireUserHead = apiResponse.requireUserHead,
        allowUserDelete = apiResponse.allowUserDelete ?: !isAutoDownloaded,
        sku = apiResponse.sku
    )

    val idAsInt: Int
        get() = ids ?: 0
}
