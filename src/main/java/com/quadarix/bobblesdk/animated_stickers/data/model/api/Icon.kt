package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass

/**
 * Provides a customizable icon asset for variety of stickers.
 *
 * @property height Icon height.
 * @property width Icon width.
 * @property png PNG resource of the icon.
 */
@JsonClass(generateAdapter = true)
data class Icon(
    val height: Int?,
    val width: Int?,
    val png: UrlResource?,
)
