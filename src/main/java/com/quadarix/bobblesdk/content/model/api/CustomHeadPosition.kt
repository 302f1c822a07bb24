/*
 * Holds a custom head's x, y, height and angle as a mutable, Moshi-serializable data class whose
 * copy constructor and cache key work on these fields.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

@JsonClass(generateAdapter = true)
data class CustomHeadPosition(
    @set:JvmName("setX") var x: Int,
    @set:JvmName("setY") var y: Int,
    @set:JvmName("setHeight") var height: Int,
    @set:JvmName("setAngle") var angle: Int = 0
):
    Cacheable {

    constructor(copy: CustomHeadPosition) : this(
        x = copy.x,
        y = copy.y,
        height = copy.height,
        angle = copy.angle
    )


    /**
     * angle is not passed, so positions differing only in angle make the same calls.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(x)
        source.process(y)
        source.process(height)
    }
}
