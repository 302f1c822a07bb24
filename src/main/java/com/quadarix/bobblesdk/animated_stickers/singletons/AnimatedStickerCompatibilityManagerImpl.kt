/*
 * Implements the animated-sticker compatibility interface. It hands pack ids to a background
 * download worker and writes recently used stickers straight into the Room database.
 */
package com.quadarix.bobblesdk.animated_stickers.singletons

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerCompatibilityManager
import java.util.UUID

class AnimatedStickerCompatibilityManagerImpl : AnimatedStickerCompatibilityManager {

    /**
     * The call returns once the work is queued. The packs are fetched later by
     * AnimatedStickerPackDownloadWorker, and an empty array queues nothing.
     */
    override suspend fun addAnimatedStickerPacks(ids: IntArray) {
        AnimatedStickerPackDownloadWorker.enqueue(ids)
    }

    override suspend fun addRecentSticker(
        id: Int,
        locale: String,
        otfText: String,
        previewUrl: String,
        webpUrl: String?,
        packId: Int?
    ) {
        // Each call inserts a new content row whose third field is null and whose UUID string is
        // freshly generated, so two calls for the same sticker id never share that value.
        AnimatedStickerDB.getInstance()
            .recentStickerDao()
            .insertRecentSticker(
                AnimatedStickerContent(
                    id,
                    locale,
                    null,
                    otfText,
                    previewUrl,
                    webpUrl,
                    UUID.randomUUID().toString(),
                    packId
                )
            )
    }

}
