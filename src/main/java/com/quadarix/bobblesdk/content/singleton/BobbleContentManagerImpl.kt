/*
 * Bridges the content manager interface to two backends: ContentApiHelper for network lookups and
 * the Room database for locally saved packs and recent stickers. Network methods pass the helper's
 * Result through, and on success map API models into BobbleSticker or BobbleStickerPack objects.
 * Database methods fetch the database through ContentRoomDB.getDatabase() on each call and use
 * either the content DAO or the recent-stickers DAO. Adding packs by id is handed off to
 * StickerPackDownloadWorker and reports nothing back to the caller.
 */
package com.quadarix.bobblesdk.content.singleton

import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.BobbleStickerPack
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.utils.StickerPackDownloadWorker
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.interfaces.content.BobbleContentManager
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Singleton; every database call fetches the instance through ContentRoomDB.instance instead
 * of holding a reference.
 */
object BobbleContentManagerImpl : BobbleContentManager {

    /**
     * Returns nothing, so the caller gets no success or failure signal from the worker.
     */
    override fun addStickerPackByIds(vararg ids: Int) {
        StickerPackDownloadWorker.enqueue(ids)
    }

    override suspend fun deleteRecentSticker(content: BobbleContent) {
        // Only RecentSticker instances are acted on; any other BobbleContent is silently ignored.
        if (content is RecentSticker) {
            ContentRoomDB.getDatabase().getContentDao()
                .insert(content.recentStickersModel)
        }
    }

    override suspend fun fetchStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String
    ): Result<BobbleContent> {
        // The helper's Result is returned unchanged, failures included.
        return ContentApiHelper.fetchStickerById(stickerId, includeHeadDetails, includeOtfDetails, locale)
    }

    override suspend fun getBobbleStickerPacks(
        locale: String
    ): Result<List<BobbleContentPack>> {
        // runCatching turns any exception from the DAO into a failed Result, and the following map
        // runs only on success.
        return runCatching {
            ContentRoomDB.getDatabase().getRecentStickersDao().getAllPacks()
        }.map { packs ->
            packs.map {
                BobbleStickerPack(it)
            }
        }
    }

    override suspend fun getBobbleStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<BobbleContent>> {
        // Each sticker gets the response-wide accessories, wigs and expressions lists along with
        // the requested locale and pack id, so three stickers in one response share the same three
        // lists.
        return ContentApiHelper.getStickerDetail(id, locale, isHeadEnabled, isOtfEnabled, pagination).map {
            it.stickers.map { apiSticker ->
                BobbleSticker(
                    apiSticker,
                    translationLocale = locale,
                    packId = id,
                    accessories = it.accessories,
                    wigs = it.wigs,
                    expressions = it.expressions
                )
            }
        }
    }

    /**
     * The getter builds a new Flow on every access, and each emitted list of database rows is
     * converted element by element into RecentSticker.
     */
    override val recentStickers: Flow<List<BobbleContent>> get() {
        return ContentRoomDB.getDatabase().getContentDao().getRecentStickers().map {
            it.map { recentSticker -> RecentSticker(recentSticker) }
        }
    }


    override suspend fun getStickerPackDetails(id: Int): Result<BobbleContentPack> {
        return ContentApiHelper.getStickerPackDetails(id).map {
            BobbleStickerPack(it.stickerPack, false)
        }
    }

    override suspend fun getStoreContentPacks(
        pageNumber: Int,
        limit: Int,
        searchString: String,
        locale: String
    ): Result<List<BobbleContentPack>> {
        return ContentApiHelper.fetchStickerPackStore(pageNumber, limit, searchString, locale).map {
            it.stickerPacks.map { apiStickerPack ->
                BobbleStickerPack(apiStickerPack, false)
            }
        }
    }

    override suspend fun getTrendingSearches(locale: String): Result<List<String>> {
        return ContentApiHelper.getTrendingSearches(locale)
    }

    override suspend fun isUpdated(
        contentPackId: Int,
        lastUpdatedTime: Long
    ): Boolean {
        // Returns true only when the DAO reports at least one updated row, so an update count of 0
        // gives false.
        return ContentRoomDB.getDatabase().getRecentStickersDao()
            .updateContentUpdatedAt(contentPackId, lastUpdatedTime) > 0
    }

    override suspend fun markVisited(bobbleContentPack: BobbleContentPack) {
        val dao = ContentRoomDB.getDatabase().getRecentStickersDao()
        // The visited flag is set first, then the pack's timestamp is set to the current
        // wall-clock time in milliseconds, in two separate DAO calls.
        dao.updateVisited(bobbleContentPack.id, true)
        dao.setContentTimestamp(bobbleContentPack.id, System.currentTimeMillis())
    }

    override suspend fun saveContentPack(bobbleContentPack: BobbleContentPack) {
        // Only BobbleStickerPack instances are converted into a StickerPackModel and stored; other
        // pack types are ignored.
        if (bobbleContentPack is BobbleStickerPack) {
            ContentRoomDB.getDatabase().getRecentStickersDao()
                .insert(StickerPackModel(bobbleContentPack))
        }
    }

    override suspend fun deleteContentPack(contentPackId: Int) {
        ContentRoomDB.getDatabase().getRecentStickersDao()
            .deleteById(contentPackId)
    }

    override suspend fun getCountOfUnExploredStickerPacks(): Int {
        // The DAO's count is returned as is.
        return ContentRoomDB.getDatabase().getRecentStickersDao().countPacks()
    }
}
