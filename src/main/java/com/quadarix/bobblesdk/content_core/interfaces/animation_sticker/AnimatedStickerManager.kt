/*
 * Contract for animated stickers: loading stickers and packs, searching the store, listing
 * trending searches, and keeping recent stickers and saved packs. Most fetches return a kotlin
 * Result, which can carry a failure instead of a value. recentStickers is a Flow that emits the
 * whole list each time.
 */
package com.quadarix.bobblesdk.content_core.interfaces.animation_sticker

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow

interface AnimatedStickerManager {
    suspend fun getAnimatedStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<BobbleContent>>
    suspend fun getAnimatedStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String
    ): Result<BobbleContent>
    suspend fun getStoreContentPacks(
        searchString: String,
        locale: String,
        pagination: PaginationParams
    ): Result<List<BobbleContentPack>>
    suspend fun getTrendingSearches(locale: String): Result<List<String>>
    val recentStickers: Flow<List<BobbleContent>>
    /**
     * Unlike the other pack calls, this one is not suspending, so it can run outside a coroutine.
     * Being vararg, it also accepts zero ids.
     */
    fun addAnimatedStickerPackByIds(vararg ids: Int)
    suspend fun getAnimatedStickerPacks(locale: String): Result<List<BobbleContentPack>>
    suspend fun getStickerPackDetails(id: Int): Result<BobbleContentPack>
    suspend fun saveContentPack(bobbleContentPack: BobbleContentPack)
    suspend fun deleteContentPack(contentPackId: Int)
    /**
     * Compares a pack id against a Long timestamp and answers with a plain Boolean, not a Result.
     */
    suspend fun isUpdated(contentPackId: Int, lastUpdatedTime: Long): Boolean
    suspend fun deleteRecentSticker(content: BobbleContent)
    suspend fun markVisited(bobbleContentPack: BobbleContentPack)
    suspend fun getCountOfUnExploredPacks(): Int
}
