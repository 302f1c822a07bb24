/*
 * Holds an accessory's front image value and its source, and feeds both into the cache key, front
 * first. Only Gson reads the front_source name.
 */
package com.quadarix.bobblesdk.content_core.model.accessory

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
class Images(
    val front: String?,
    @SerializedName("front_source") val frontSource: String?
) : Cacheable {
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(front)
        source.process(frontSource)
    }
}
