package com.quadarix.bobblesdk.core.utils

import android.net.Uri

fun Uri.getSubPath(): String = runCatching {
    path?.let { path ->
        return@let path.split("/").let { split ->
            if (split.isNotEmpty() && split.size >= 3) split[2] else ""
        }
    } ?: ""
}.getOrDefault("")

fun Uri.getSubPathList(): List<String> = runCatching {
    getSubPath().split("/")
}.getOrDefault(listOf())

fun Uri.getUriPath(): String = runCatching {
    // For "/share/sticker/123" this yields "share"; a null or single-segment path gives "".
    path?.let { path ->
        return@let path.split("/").let { split ->
            if (split.size >= 2) split[1] else ""
        }
    } ?: ""
}.getOrDefault("")

/**
 * Gets all the query parameters from the uri and returns a map with the keys and values. Values that are missing or
 * equal to "null" (ignoring case) are stored as an empty string.
 *
 * @return map with all the query parameters and their values, or an empty map if reading them fails.
 */
fun Uri.getQueryParamsMap(): Map<String, String> = runCatching {
    val map = HashMap<String, String>()
    // Opaque URIs make queryParameterNames throw, which runCatching turns into an empty map. A
    // repeated key keeps only its first value.
    queryParameterNames.forEach {
        val value = getQueryParameter(it)?.let { if(it.equals("null", true)) null else it } ?: ""
        map[it] = value
    }
    map
}.getOrElse { hashMapOf() }

fun Uri.getMimeType(): String? =
    toString().getMimeTypeFromUrl()

fun addQueryParamToUrl(existingUrl: String, paramKey: String, paramValue: String): String {
    // An existing key is not replaced: the pair is appended, encoded, after any current
    // parameters.
    val uri = Uri.parse(existingUrl)
    val newUri = uri.buildUpon()
        .appendQueryParameter(paramKey, paramValue)
        .build()

    return newUri.toString()
}
