/*
 * Room entity for one animated sticker pack in the animated_stickers_packs table, keyed by the
 * "id" column that maps to the nullable ids property. Packs are built either from an SDK
 * AnimatedStickerPack or from an API response. Visit state starts cleared and timestamp starts at
 * creation time. sequence and serverTimestamp are declared in the class body rather than the
 * primary constructor, so the data class equals, hashCode and copy ignore them.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerPack

@Entity(tableName = "animated_stickers_packs")
data class AnimatedStickerPackModel(
    @PrimaryKey @ColumnInfo(name = "id") val ids: Int? = 0,
    val iconUri: String? = null,
    val name: String? = null,
    val description: String? = null,
    val bannerUrl: String? = null,
    val isAutoDownloaded: Boolean = false,
    @ColumnInfo(name = "is_visited") var isVisited: Boolean = false,
    var timeStampVisited: Long = 0,
    var timestamp: Long = System.currentTimeMillis(),
    val isHeadSupported: Boolean = false,
    val isRequireUserHead: Boolean = false,
    val isAllowUserDelete: Boolean = false,
    var isDeletedByUser: Boolean = false,
    val sku: String? = null,
) {
    /** Order of the packs in getAllPacksOrdered. */
    var sequence: Int = 0

    /** Content update time that updatePackTimestamp stores. */
    @ColumnInfo(name = "server_timestamp") var serverTimestamp: Long = 0

    /**
     * sku is not passed, so it stays null. isDeletedByUser stays false and sequence and
     * serverTimestamp stay 0.
     */
    constructor(stickerPack: AnimatedStickerPack) : this(
        ids = stickerPack.id,
        iconUri = stickerPack.icon,
        name = stickerPack.name,
        description = stickerPack.description,
        bannerUrl = stickerPack.banner,
        isAutoDownloaded = stickerPack.isAutoDownloaded,
        isVisited = false,
        timeStampVisited = 0,
        isHeadSupported = stickerPack.isHeadSupported,
        isRequireUserHead = stickerPack.isRequireUserHead,
        isAllowUserDelete = stickerPack.isAllowedUserDelete
    )

    /**
     * Icon and banner URLs come from the png and jpg variants, and a missing link in either chain
     * gives null. If the API omits allowUserDelete, auto-downloaded packs cannot be deleted by the
     * user and other packs can (isAutoDownloaded true gives false).
     */
    constructor(apiResponse: ApiAnimatedStickerPack, isAutoDownloaded: Boolean) : this(
        ids = apiResponse.id,
        iconUri = apiResponse.icon?.png?.url,
        name = apiResponse.name,
        description = apiResponse.description,
        bannerUrl = apiResponse.banner?.jpg?.url,
        isAutoDownloaded = isAutoDownloaded,
        isVisited= false,
        timeStampVisited = 0,
        isHeadSupported = apiResponse.isHeadSupported,
        isRequireUserHead = apiResponse.requireUserHead,
        isAllowUserDelete = apiResponse.allowUserDelete ?: !isAutoDownloaded
    )

    /**
     * Non-null view of the key, where a null ids reads as 0.
     */
    val idAsInt: Int
        get() = ids ?: 0
}
