package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack

class BobbleStickerPack : BobbleContentPack {
    override val id: Int
    override val name: String
    override val icon: String
    override val banner: String
    override val description: String
    override val isHeadSupported: Boolean

    /**
     * Packs built from API data start as not visited.
     */
    internal constructor(apiStickerPack: ApiStickerPack, isAutoDownload: Boolean) : super() {
        id = apiStickerPack.id
        name = apiStickerPack.name ?: ""
        icon = apiStickerPack.icon?.png?.url ?: ""
        banner = apiStickerPack.banner?.jpg?.url ?: ""
        description = apiStickerPack.description ?: ""
        isAutoDownloaded = isAutoDownload
        isAllowedUserDelete = apiStickerPack.allowUserDelete ?: !isAutoDownload
        isHeadSupported = apiStickerPack.isHeadSupported
        isRequireUserHead = apiStickerPack.requireUserHead
        shareUrl = apiStickerPack.shareURL
        isVisited = false
    }

    /**
     * The table holds no share url, so packs read from it have none.
     */
    internal constructor(databaseModel: StickerPackModel) : super() {
        id = databaseModel.idAsInt
        name = databaseModel.name ?: ""
        icon = databaseModel.iconUri ?: ""
        banner = databaseModel.bannerUrl ?: ""
        description = databaseModel.description ?: ""
        isAutoDownloaded = databaseModel.isAutoDownloaded
        isAllowedUserDelete = databaseModel.allowUserDelete
        isHeadSupported = databaseModel.isHeadSupported
        isRequireUserHead = databaseModel.requireUserHead
        isVisited = databaseModel.isVisited
    }
}
