/*
 * Implements the animated sticker manager contract as one shared object that sends each request
 * either to the remote API source or to the local Room database. Network calls return Result
 * values, and their payloads are mapped into sticker content or pack wrappers. Local pack and
 * recent-sticker queries go through the DAOs of the database singleton. Pack downloads are handed
 * to a background worker instead of running inline. Recent stickers are exposed as a Flow that
 * emits mapped content each time the DAO's observation emits.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons

import com.quadarix.bobblesdk.animated_stickers.data.source.AnimatedStickersApiSource
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerDbContent
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerPack
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentPack
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerManager
import com.quadarix.bobblesdk.content_core.model.PaginationParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object AnimatedStickerManagerImpl : AnimatedStickerManager {
    /**
     * Only enqueues the ids with the download worker, so this returns before any pack is fetched
     * or stored.
     */
    override fun addAnimatedStickerPackByIds(vararg ids: Int) {
        AnimatedStickerPackDownloadWorker.enqueue(ids)
    }

    override suspend fun deleteRecentSticker(content: BobbleContent) {
        // Only content read back from the database carries a dbModel, so any other content type is
        // ignored without an error.
        if (content is AnimatedStickerDbContent) {
            AnimatedStickerDB.getInstance().recentStickerDao()
                .delete(content.dbModel)
        }
    }

    override suspend fun getAnimatedStickerById(
        stickerId: Int,
        includeHeadDetails: Boolean,
        includeOtfDetails: Boolean,
        locale: String
    ): Result<BobbleContent> {
        return AnimatedStickersApiSource.fetchAnimatedStickerById(
            stickerId,
            includeHeadDetails,
            includeOtfDetails,
            locale
        )
    }

    override suspend fun getAnimatedStickerPacks(locale: String): Result<List<BobbleContentPack>> {
        // runCatching turns a database exception into a failed Result instead of throwing it to
        // the caller. The locale parameter is not used in this query.
        return runCatching {
            AnimatedStickerDB.getInstance().animatedStickerPackDao().getAllPacks()
        }.map {
            it.map { AnimatedStickerPack(it) }
        }
    }

    override suspend fun getAnimatedStickers(
        id: Int,
        locale: String,
        isHeadEnabled: Boolean,
        isOtfEnabled: Boolean,
        pagination: PaginationParams
    ): Result<List<BobbleContent>> {
        // Every sticker in one response gets the same response-level accessories, wigs and
        // expressions lists, plus the requested locale and pack id.
        return AnimatedStickersApiSource.getAnimatedStickerDetail(
            id,
            locale,
            isHeadEnabled,
            isOtfEnabled,
            pagination
        ).map { response ->
            response.gifs.map { sticker ->
                AnimatedStickerContent(
                    apiSticker = sticker,
                    translationLocale = locale,
                    packId = id,
                    accessories = response.accessories,
                    wigs = response.wigs,
                    expressions = response.expressions
                )
            }
        }
    }

    override val recentStickers: Flow<List<BobbleContent>> get() {
        // The getter builds a new mapped Flow each time the property is read.
        return AnimatedStickerDB.getInstance().recentStickerDao().observeRecentStickers()
            .map { it.map { AnimatedStickerDbContent(it) } }
    }

    override suspend fun getStickerPackDetails(id: Int): Result<BobbleContentPack> {
        // The second argument is false for packs from the API, while packs loaded from the
        // database in getAnimatedStickerPacks use the single-argument constructor.
        return AnimatedStickersApiSource.getAnimatedStickerPackDetails(id)
            .map { AnimatedStickerPack(it.pack, false) }
    }

    override suspend fun getStoreContentPacks(
        searchString: String,
        locale: String,
        pagination: PaginationParams
    ): Result<List<BobbleContentPack>> {
        return AnimatedStickersApiSource.getStoreAnimatedContentPacks(
            pagination.offset,
            pagination.limit,
            searchString,
            locale
        ).map { it.packs.map { AnimatedStickerPack(it, false) } }
    }

    override suspend fun getTrendingSearches(locale: String): Result<List<String>> {
        return AnimatedStickersApiSource.getTrendingSearches(locale)
    }

    override suspend fun isUpdated(
        contentPackId: Int,
        lastUpdatedTime: Long
    ): Boolean {
        // Returns true only when the update touched at least one row. An id with no stored pack
        // yields 0 and so false.
        return AnimatedStickerDB.getInstance().animatedStickerPackDao()
            .updatePackTimestamp(contentPackId, lastUpdatedTime) > 0
    }

    override suspend fun markVisited(bobbleContentPack: BobbleContentPack) {
        val dao = AnimatedStickerDB.getInstance().animatedStickerPackDao()
        // These two updates run one after the other with no transaction around them. The content
        // timestamp is the current wall-clock time in milliseconds.
        dao.updateVisited(bobbleContentPack.id, true)
        dao.updateContentTimestamp(bobbleContentPack.id, System.currentTimeMillis())
    }

    override suspend fun saveContentPack(bobbleContentPack: BobbleContentPack) {
        // Packs of any other BobbleContentPack implementation are skipped without saving.
        if(bobbleContentPack is AnimatedStickerPack) {
            val animatedStickerPackModel = AnimatedStickerPackModel(bobbleContentPack)
            AnimatedStickerDB.getInstance().animatedStickerPackDao().insertPack(animatedStickerPackModel)
        }
    }


    override suspend fun deleteContentPack(contentPackId: Int) {
        AnimatedStickerDB.getInstance().animatedStickerPackDao().deletePack(contentPackId)
    }

    override suspend fun getCountOfUnExploredPacks(): Int {
        // Loads every stored pack and counts those not yet flagged by markVisited. An empty table
        // gives 0.
        return AnimatedStickerDB.getInstance().animatedStickerPackDao().getAllPacks().count { !it.isVisited }
    }
}
