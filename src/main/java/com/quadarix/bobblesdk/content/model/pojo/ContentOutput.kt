package com.quadarix.bobblesdk.content.model.pojo

import android.net.Uri
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Internal implementation of BobbleContentOutput
 */
class ContentOutput(
    sourceContent: BobbleContent,
    // Keeping a different param here so that if we make changes to primary in Metadata
    // That is not reflected here
    var bobbleHeadUsed: BobbleHead? = null,
    val contentMetadata: ContentMetadata?,
    localPath: String?,
    shareUri: Uri?,
    mimeType: String?
) : BobbleContentOutput(sourceContent, contentMetadata?.let {
    /**
     * Reads bobbleHeadUsed only at construction; assigning it later does not update the superclass
     * metadata. The head is set on a ContentMetadata built from contentMetadata, and null metadata
     * stays null.
     */
    ContentMetadata(it).apply { primaryHead = bobbleHeadUsed }
}, localPath, shareUri, mimeType) {
    var cacheKey: String? = null
    @CacheStatus
    var cacheStatus: String? = null
    var otfText: String? = null
    var isTranslated: Boolean = false
    var translationLocale: String? = null
    var watermarkType: String? = null
}
