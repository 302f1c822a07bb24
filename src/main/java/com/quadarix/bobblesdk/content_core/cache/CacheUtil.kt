/*
 * Returns the hex key of a fresh generator after running block on it.
 */
package com.quadarix.bobblesdk.content_core.cache

internal inline fun cache(block: CacheGenerator.() -> Unit): String {
    return CacheGenerator().apply(block).getCacheKey()
}
