package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

/**
 * Fixed width sticker generation resource
 *
 * @property height
 * @property width
 * @property gif
 * @property webp
 */
@JsonClass(generateAdapter = true)
data class FixedWidthResource(
    val height: Int?,
    val width: Int?,
    val gif: UrlResource?,
    val webp: UrlResource?,
)
