/*
 * Keeps the local pack table in line with the server's default pack list on a schedule. onUpdate
 * fetches packs for the active language locale, and on success parseServerResponse reads the
 * stored rows once, deletes auto-downloaded rows that are absent from the server list, then writes
 * every server pack again. The visit flags, visit time and user-deletion flag are copied from the
 * matching old row. The base PeriodicUpdater gets the interval from AnimatedStickerConfig and is
 * told of success or failure.
 */
package com.quadarix.bobblesdk.animated_stickers.utils

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.animated_stickers.data.datastore.AnimatedStickerConfig
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPack
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.data.source.AnimatedStickersApiSource
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater

internal object AutoDownloadAnimatedContentUpdater : PeriodicUpdater() {

    override val id: String
        get() = "auto_download_sticker_packs"

    /**
     * Returns DB rows whose idAsInt matches no server id; for example, DB ids 1, 2, 3 against
     * server ids 2, 3, 4 yield only row 1.
     */
    private fun findRemovedPacks(
        serverList: List<ApiAnimatedStickerPack>,
        dbList: List<AnimatedStickerPackModel>
    ): List<AnimatedStickerPackModel> {
        val removedEntries = mutableListOf<AnimatedStickerPackModel>()
        dbList.forEach { dbPackModel ->
            serverList.firstOrNull { serverPack ->
                serverPack.id == dbPackModel.idAsInt
            } ?: run {
                removedEntries.add(dbPackModel)
            }
        }
        return removedEntries
    }

    private fun saveServerPacks(
        serverList: List<ApiAnimatedStickerPack>,
        dbList: List<AnimatedStickerPackModel>
    ) {
        // Packs get consecutive timestamps in server order, so three packs starting at T get T,
        // T+1 and T+2.
        var timestamp = System.currentTimeMillis()
        try {
            serverList.map {
                Glide.with(AnimatedStickersSDK.applicationContext).load(it.icon?.png?.url).preload()
                AnimatedStickerPackModel(
                    it,
                    isAutoDownloaded = true
                ).apply {
                    // When a row with the same id already exists, its visit state and
                    // isDeletedByUser are copied so that rewriting the row does not reset them.
                    this.timestamp = timestamp++
                    dbList.firstOrNull { dbPackModel ->
                        dbPackModel.idAsInt == it.id
                    }?.let { dbPackModel ->
                        timeStampVisited = dbPackModel.timeStampVisited
                        isVisited = dbPackModel.isVisited
                        isDeletedByUser = dbPackModel.isDeletedByUser
                    }
                }
            }.let {
                // All packs are written in one call after mapping, so any exception, including one
                // from the icon preload, skips the whole write and is only printed.
                AnimatedStickerDB.getInstance().animatedStickerPackDao().insertPacksSync(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun parseServerResponse(
        serverList: List<ApiAnimatedStickerPack>,
    ) {
        // The rows are read before the deletions, so saveServerPacks copies visit state from this
        // pre-delete snapshot.
        val dbList = AnimatedStickerDB.getInstance().animatedStickerPackDao().getAllPacks()
        findRemovedPacks(serverList, dbList).let {
            storeEntries(it)
        }
        saveServerPacks(serverList, dbList)
    }

    private suspend fun storeEntries(packsToBeDeleted: List<AnimatedStickerPackModel>) {
        // Only auto-downloaded packs come from the server list; packs the user added stay.
        packsToBeDeleted.filter { it.isAutoDownloaded }.forEach {
            AnimatedStickerDB.getInstance().animatedStickerPackDao().deletePack(it.idAsInt)
        }
    }

    override suspend fun onUpdate() {
        BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale().let { locale ->
            runCatching {
                AnimatedStickersApiSource.getDefaultAnimatedStickerPacks(locale)
                    .apply {
                        // If parseServerResponse throws, runCatching absorbs the exception, and
                        // neither registerSuccess nor registerFailure is called.
                        if (isSuccess)
                            parseServerResponse(this.getOrThrow().packs)
                        if (isSuccess)
                            registerSuccess()
                        // Only a failed API result reaches here, and it is reported to the base
                        // updater.
                        exceptionOrNull()?.let {
                            registerFailure()
                        }
                    }
            }
        }
    }

    override suspend fun getTimeIntervalInMillis(): Long {
        return AnimatedStickerConfig.getDefaultAnimatedStickerPackIntervalInMs()
    }
}
