/*
 * Contract for static sticker content, parallel to the animated sticker manager: fetching packs
 * and stickers, store search, trending searches, recent stickers and saved packs. Fetches return a
 * kotlin Result, and recentStickers is a Flow of whole lists.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow

interface BobbleContentManager {
    /**
     * This call is vararg and not suspending, so it may be called with zero ids and from outside a
     * coroutine.
     */
    fun addStickerPackByIds(vararg ids: Int)
    /**
     * Pages through pageNumber and limit directly, unlike getBobbleStickers, which takes
     * PaginationParams.
     */
    suspend fun getStoreContentPacks(
        pageNumber: Int,
        limit: Int,
        searchString: String,
        locale: String
    ): Result<List<BobbleContentPack>>
    suspend fun getBobbleStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<BobbleContent>>
    suspend fun getBobbleStickerPacks(locale: String): Result<List<BobbleContentPack>>
    suspend fun getStickerPackDetails(id: Int): Result<BobbleContentPack>
    /**
     * Counterpart of getAnimatedStickerById in the animated manager, under a different name.
     */
    suspend fun fetchStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String
    ): Result<BobbleContent>
    suspend fun getTrendingSearches(locale: String): Result<List<String>>
    val recentStickers: Flow<List<BobbleContent>>
    suspend fun isUpdated(contentPackId: Int, lastUpdatedTime: Long): Boolean
    suspend fun deleteRecentSticker(content: BobbleContent)
    suspend fun markVisited(bobbleContentPack: BobbleContentPack)
    suspend fun getCountOfUnExploredStickerPacks(): Int
    suspend fun saveContentPack(bobbleContentPack: BobbleContentPack)
    suspend fun deleteContentPack(contentPackId: Int)
}
