/*
 * Presents a stored animated sticker row as ANIMATED BobbleContent. It reports no head support,
 * always allows OTF text, uses a fixed category id of -1 and turns a missing preview URL into an
 * empty string.
 */
package com.quadarix.bobblesdk.animated_stickers.sdk

import com.quadarix.bobblesdk.animated_stickers.data.model.db.AnimatedStickerContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

internal class AnimatedStickerDbContent(
    val dbModel: AnimatedStickerContent
) : BobbleContent(
    dbModel.contentId,
    BobbleContent.Type.ANIMATED
) {
    private val stickerName = dbModel.locale
    private val rawUrl = dbModel.textToUse
    override val contentType = AnimatedStickersSDK.getCodeName()
    /**
     * Exposes the stored WebP URL under this name for callers of the class.
     */
    val resourceDir = dbModel.webpUrl
    override val isHeadSupported = false

    override val contentCoreCategoryId: CoreCategoryIdInt?
        get() = CoreCategoryIdInt(-1)
    override val previewUrl: String get() = dbModel.previewUrl ?: ""
    override val isOtfSupported: Boolean get() = true
}
