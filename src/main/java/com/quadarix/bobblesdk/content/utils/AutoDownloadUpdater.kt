package com.quadarix.bobblesdk.content.utils

import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.model.api.ApiStickerPack
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.preferences.ContentPreferences
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater

/**
 * Fetches the default sticker packs for the active language and stores them, keeping the
 * visited and deleted state of packs already stored.
 */
internal object AutoDownloadUpdater : PeriodicUpdater() {

    override val id: String
        get() = "auto_download_static_sticker_packs"

    private fun saveServerPacks(serverList: List<ApiStickerPack>, dbList: List<StickerPackModel>) {
        // Server packs get increasing timestamps in response order.
        var timestamp = System.currentTimeMillis()
        serverList.map {
            Glide.with(BobbleStaticContentSDK.applicationContext).load(it.icon?.png?.url).preload()
            StickerPackModel(it, isAutoDownloaded = true).apply {
                this.timestamp = timestamp++
                dbList.firstOrNull { dbPackModel -> dbPackModel.idAsInt == it.id }?.let { dbPackModel ->
                    timeStampVisited = dbPackModel.timeStampVisited
                    isVisited = dbPackModel.isVisited
                    isDeletedByUser = dbPackModel.isDeletedByUser
                }
            }
        }.let {
            ContentRoomDB.getDatabase().getRecentStickersDao().replaceAll(it)
        }
    }

    override suspend fun onUpdate() {
        val locale = BobbleCoreSDK.crossAppInterface.getActiveLanguageLocale()
        runCatching {
            val result = ContentApiHelper.getDefaultStickerPacks(locale)
            if (result.isSuccess) {
                val dbList = ContentRoomDB.getDatabase().getRecentStickersDao().getAllPacks()
                saveServerPacks(result.getOrThrow().stickerPacks, dbList)
                registerSuccess()
            } else {
                registerFailure()
            }
        }.onFailure { registerFailure() }
    }

    override suspend fun getTimeIntervalInMillis(): Long =
        ContentPreferences.getInstance().getDefaultStickerPacksApiRequestInterval()
}
