/*
 * Registers a sticker pack and a recently used sticker from individual fields rather than model
 * objects.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content

import android.net.Uri
import java.io.FileNotFoundException

interface BobbleContentCompatibilityManager {
    fun addStickerPack(
        id: Int,
        name: String,
        artistName: String,
        description: String,
        dynamicName: String,
        isFreePack: Boolean,
        isTrending: Boolean,
        createdAt: Long,
        updateAt: Long
    )

    @Throws(FileNotFoundException::class)
    fun addRecentSticker(
        stickerId: Int,
        stickerUri: Uri,
        headId: String,
        headSource: String,
        headRelation: String,
        headGender: String,
        headType: Int?,
        isTranslated: Boolean,
        translationLocale: String,
        otfText: String
    )
}
