/*
 * Builds an animated sticker pack either from a pack freshly fetched from the API or from a saved
 * database row. Both constructors turn missing name, icon, banner and description into empty
 * strings. They also fill the flags inherited from BobbleContentPack. The API path sets visited to
 * false and keeps the share URL, while the database path restores the visited flag and leaves the
 * share URL null.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk

import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack

class AnimatedStickerPack : BobbleContentPack {
    override val id: Int
    override val name: String
    override val icon: String
    override val banner: String
    override val description: String
    override val isHeadSupported: Boolean

    internal constructor(apiAnimatedStickerPack: ApiAnimatedStickerPack, isAutoDownload: Boolean) : super() {
        id = apiAnimatedStickerPack.id
        name = apiAnimatedStickerPack.name ?: ""
        // The icon uses the PNG link and the banner the JPG link of the API images.
        icon = apiAnimatedStickerPack.icon?.png?.url ?: ""
        banner = apiAnimatedStickerPack.banner?.jpg?.url ?: ""
        description = apiAnimatedStickerPack.description ?: ""
        isAutoDownloaded = isAutoDownload
        // When the API does not say whether users may delete the pack, this falls back to the
        // opposite of auto-download; an auto-downloaded pack with no value becomes not deletable,
        // and a user-chosen pack becomes deletable.
        isAllowedUserDelete = apiAnimatedStickerPack.allowUserDelete ?: !isAutoDownload
        isHeadSupported = apiAnimatedStickerPack.isHeadSupported
        isRequireUserHead = apiAnimatedStickerPack.requireUserHead
        shareUrl = apiAnimatedStickerPack.shareURL
        // A pack built from the API has not been visited yet.
        isVisited = false
    }

    internal constructor(databaseModel: AnimatedStickerPackModel) : super() {
        id = databaseModel.idAsInt
        name = databaseModel.name ?: ""
        icon = databaseModel.iconUri ?: ""
        banner = databaseModel.bannerUrl ?: ""
        description = databaseModel.description ?: ""
        isAutoDownloaded = databaseModel.isAutoDownloaded
        isAllowedUserDelete = databaseModel.isAllowUserDelete
        isHeadSupported = databaseModel.isHeadSupported
        isRequireUserHead = databaseModel.isRequireUserHead
        // The database model supplies no share URL, so packs loaded from storage carry none.
        shareUrl = null
        isVisited = databaseModel.isVisited
    }
}
