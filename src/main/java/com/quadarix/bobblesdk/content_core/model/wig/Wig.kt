/*
 * Holds one wig record read from JSON, and builds its cache key from its id alone.
 */
package com.quadarix.bobblesdk.content_core.model.wig

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class Wig(
    val gender: String?,
    val id: Int?,
    val info: List<WigInfo>?,
    val name: String?,
    val type: String?
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        // When id is null, nothing is passed to the generator.
        id?.let {
            source.process(id)
        }
    }
}
