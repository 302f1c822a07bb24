package com.quadarix.bobblesdk.content.model.db

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.utils.toEventParams
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * One row of the recent stickers table: the copied sticker file and what its share events need.
 * localId 0 lets the database pick the key on insert.
 */
class RecentStickersModel(
    val stickerId: Int,
    val localPath: String,
    val contentEventParams: ContentEventParams,
    val stickerCacheKey: String? = null,
    val shareTexts: List<String>? = null,
    val enableShareTextInKeyboard: Boolean = false,
) {
    var localId: Int = 0
    var timestamp: Long = System.currentTimeMillis()
    var impressionTrackers: List<Tracker>? = null
    var shareTrackers: List<Tracker>? = null

    constructor(sticker: BobbleSticker, localPath: String, contentOutput: ContentOutput) : this(
        stickerId = sticker.id,
        localPath = localPath,
        contentEventParams = contentOutput.toEventParams(),
        stickerCacheKey = contentOutput.cacheKey,
        shareTexts = sticker.shareTexts,
        enableShareTextInKeyboard = sticker.enableShareTextInKeyboard
    ) {
        impressionTrackers = sticker.impressionTrackers
        shareTrackers = sticker.shareTrackers
    }
}
