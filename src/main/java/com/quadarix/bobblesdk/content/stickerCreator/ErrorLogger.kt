package com.quadarix.bobblesdk.content.stickerCreator

import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.cache.cache
import com.quadarix.bobblesdk.core.utils.FileUtil

internal object ErrorLogger {

    /**
     * Key of a created sticker in the output cache: the same sticker version drawn with the same
     * head, text and add-on settings gives the same key.
     */
    fun cacheKey(sticker: BobbleSticker, data: ContentCreationMetaData): String = cache {
        process(sticker.id)
        process(sticker.currentVersion)
        process(data.head?.headId)
        process(data.otfText)
        process(data.headGenderMismatch)
        process(data.accessoriesEnabled)
        process(data.expressionsEnabled)
    }

    /**
     * Folder of the files handed out for sharing; cleanCache empties it.
     */
    fun outputDirectory(): String = FileUtil.createDirAndGetPath(BobbleStaticContentSDK.rootDir, "sharing")
}
