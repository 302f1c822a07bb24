package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable

/**
 * Represents information about an expression, such as name, category and other metadata.
 *
 * @property category The category of the expression.
 * @property id The ID of the expression, used as its cache key.
 * @property info The info of the expression.
 * @property name The name of the expression.
 * @property variantsInfo The variants info of the expression.
 */
@JsonClass(generateAdapter = true)
class Expression(
    val category: String?,
    val id: Int,
    val info: com.quadarix.bobblesdk.content_core.model.expression.Info?,
    val name: String?,
    val variantsInfo: List<com.quadarix.bobblesdk.content_core.model.expression.VariantsInfo>?
) : Cacheable {

    /**
     * Only id feeds the key, so two expressions with the same id share a cache entry even when
     * name, category, info or variants differ.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.process(id)
    }
}
