/*
 * Presents a stored recent-sticker row as static BobbleContent: the row's localId becomes the
 * content id, and path, last-share timestamp and share-text settings are read from the row on each
 * access. OTF text and heads are reported as unsupported.
 */
package com.quadarix.bobblesdk.content.model.pojo

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.db.RecentStickersModel
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt

class RecentSticker(internal val recentStickersModel: RecentStickersModel) :
    BobbleContent(recentStickersModel.localId, BobbleContent.Type.STATIC) {

    val currentVersion: Int? = null
    /**
     * The preview points at the locally saved file rather than a remote URL.
     */
    override val previewUrl: String
        get() = recentStickersModel.localPath
    override val isOtfSupported: Boolean
        get() = false
    override val isHeadSupported: Boolean = false
    val localPath = recentStickersModel.localPath
    override val lastShareTimeStamp: Long?
        get() = recentStickersModel.timestamp
    internal val contentEventParams = recentStickersModel.contentEventParams
    /**
     * This is fixed at -1 for every recent sticker, whatever the row holds.
     */
    override val contentCoreCategoryId: CoreCategoryIdInt get() {
        return CoreCategoryIdInt(-1)
    }
    override val shareTexts: List<String>?
        get() = recentStickersModel.shareTexts
    override val enableShareTextInKeyboard: Boolean
        get() = recentStickersModel.enableShareTextInKeyboard
    override val contentType: String = BobbleStaticContentSDK.getCodeName()
}
