package com.quadarix.bobblesdk.animated_stickers.utils

import com.quadarix.bobblesdk.animated_stickers.DefaultStickerResources
import com.quadarix.bobblesdk.animated_stickers.data.datastore.AnimatedStickerConfig
import com.quadarix.bobblesdk.animated_stickers.data.model.api.ApiAnimatedStickerPacks
import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerPackModel
import com.quadarix.bobblesdk.animated_stickers.room.AnimatedStickerDB
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil

// Reads the seeded content JSON set in the animated content config (or the default raw resource)
// and inserts its packs into the pack table. Guarded by isPacksSeeded(), so the seeding is
// skipped once it has succeeded.
internal suspend fun seedDefaultPacks() {
    // Returns before any read once a seed has completed, so the raw JSON is parsed only once.
    if (AnimatedStickerConfig.isPackSeeded()) return
    try {
        // A resource id of 0 means no seeded JSON is configured, so the bundled default is used.
        val resId = BobbleCoreSDK.config.animatedContentConfig?.seededContentJson?.takeIf { it != 0 }
            ?: DefaultStickerResources.SEEDED_PACKS_RAW
        val json = FileUtil.getRawFileContents(resId)
        val response = BobbleCoreSDK.moshi
            .adapter(ApiAnimatedStickerPacks::class.java)
            .fromJson(json) ?: return
        // Each pack gets a distinct timestamp, one higher per step in JSON order.
        var timestamp = System.currentTimeMillis()
        val models = response.animatedStickerPacks.map { pack ->
            AnimatedStickerPackModel(pack, isAutoDownloaded = true).apply { this.timestamp = timestamp++ }
        }
        AnimatedStickerDB.getInstance().animatedStickerPackDao().insertAll(models)
    } catch (e: Throwable) {
        BLog.printStackTrace(e)
        // Skipping setPacksSeeded() here means a failed read or insert is retried on the next
        // call.
        return
    }
    // Kept in its own try so a flag-write failure only logs; the packs stay inserted, and seeding
    // runs again on the next call.
    try {
        AnimatedStickerConfig.setPacksSeeded()
    } catch (e: Throwable) {
        BLog.printStackTrace(e)
    }
}
