/*
 * Shared constants and state for web asset caching: the directory, cache key, eligible extensions
 * with MIME types, and URLs already saved.
 */
package com.quadarix.bobblesdk.core.webViewPreCache

internal const val WEB_ASSETS_DIRECTORY = "webAssets"
internal const val WEB_ASSETS_CACHE_KEY = "web_assets"

val filesExtensionsToMimeTypes = hashMapOf<String, String>(
    "png" to "image/png",
    "webp" to "image/webp",
    "jpg" to "image/jpeg",
    "jpeg" to "image/jpeg",
    "js" to "application/javascript",
    "css" to "text/css",
    "woff" to "font/woff",
    "woff2" to "font/woff2",
)

/**
 * Kept only in memory, so it is empty after each process start.
 */
val webCachedAssets = mutableSetOf<String>()
