/*
 * Holds one accessory as parsed from JSON. Every field is nullable, so missing keys never fail
 * parsing. Only id feeds the cache key.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class Accessory(
    val disableFaceComponents: Any?,
    val gender: String?,
    val id: Int?,
    val images: Images?,
    val info: Info?,
    val name: String?,
    val previewImageURL: String?,
    val type: String?
) : Cacheable {
    /**
     * Accessories with the same id get the same cache key even when their images, info or name
     * differ.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(id)
    }
}
