/*
 * Returns the set of all ContentType2 strings, built once on first use.
 */
package com.quadarix.bobblesdk.content_suggestions.utils

fun getContentTypeNames(): Set<String> {
    return contentTypeNamesLazy.value
}

private val contentTypeNamesLazy = lazy {
    ContentType2.values().map { it.contentType }.toSet()
}
