package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.model.api.ApiStickerPacksResponse
import com.quadarix.bobblesdk.content.model.db.StickerPackModel
import com.quadarix.bobblesdk.content.room.ContentRoomDB
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object DefaultValues {

    /**
     * Stores the sticker packs of the seeded content json that the host app configures, once,
     * while the pack table is still empty. Without a configured json nothing is seeded.
     */
    fun seed() {
        BobbleCoreSDK.applicationScope.launch(Dispatchers.IO) {
            val resId = BobbleCoreSDK.config.staticContentConfig?.seededContentJson ?: 0
            if (resId == 0) return@launch
            runCatching {
                val dao = ContentRoomDB.getDatabase().getRecentStickersDao()
                if (dao.countPacks() > 0) return@runCatching
                val json = FileUtil.getRawFileContents(resId) ?: return@runCatching
                val response = BobbleStaticContentSDK.moshi.adapter(ApiStickerPacksResponse::class.java)
                    .fromJson(json) ?: return@runCatching
                dao.insertAll(response.stickerPacks.map { StickerPackModel(it, isAutoDownloaded = true) })
            }.onFailure { BLog.printStackTrace(it) }
        }
    }
}
