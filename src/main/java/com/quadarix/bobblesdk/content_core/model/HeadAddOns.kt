/*
 * Bundle of optional head extras (accessories, wig, expression) that can feed a cache key. EMPTY
 * is one shared instance with every part absent.
 */
package com.quadarix.bobblesdk.content_core.model

import com.quadarix.bobblesdk.content_core.cache.CacheGenerator
import com.quadarix.bobblesdk.content_core.cache.Cacheable
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig

class HeadAddOns(
    val accessories: List<Accessory>? = null,
    val wig: Wig? = null,
    val expression: Expression? = null
) : Cacheable {
    companion object {
        val EMPTY = HeadAddOns()
    }

    /**
     * Feeds accessories, expression and wig in that order, which differs from constructor order,
     * so reordering changes generated keys.
     */
    override fun generateCacheKey(source: CacheGenerator) {
        source.processList(accessories)
        source.process(expression)
        source.process(wig)
    }

    /**
     * An empty accessory list counts as none.
     */
    fun isEmpty() = accessories.isNullOrEmpty() && wig == null && expression == null
}
