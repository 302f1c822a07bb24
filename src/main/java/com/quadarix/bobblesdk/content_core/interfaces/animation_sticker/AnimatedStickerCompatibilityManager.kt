/*
 * Suspending calls that register animated sticker packs by id and record one recently used sticker
 * with its URLs.
 */
package com.quadarix.bobblesdk.content_core.interfaces.animation_sticker

interface AnimatedStickerCompatibilityManager {
    suspend fun addAnimatedStickerPacks(ids: IntArray)
    suspend fun addRecentSticker(
        id: Int,
        locale: String,
        otfText: String,
        previewUrl: String,
        webpUrl: String? = null,
        packId: Int?
    )
}
