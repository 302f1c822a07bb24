package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable
import com.quadarix.bobblesdk.core.moshi.HexColor

/**
 * Represents a customizable font in text resource.
 *
 * @property color Color code to specify font color.
 * @property size Font size. Default: 350
 * @property url Font URL to customize font family.
 */
@JsonClass(generateAdapter = true)
data class Font(
    @HexColor
    val color: Int,
    val size: Int = 350,
    val url: String?,
) : Cacheable {
    /**
     * All three fields feed the key in this order; reordering or adding one yields different keys
     * for the same font.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(color)
        source.process(size)
        source.process(url)
    }
}
