/*
 * Tells static stickers from animated ones and serves as
 * ContentTriggerDictionaryResponse.contentType.
 */
package com.quadarix.bobblesdk.content_suggestions.utils

enum class StickerKind {
    STATIC_STICKERS,
    ANIMATED_STICKERS,
}
