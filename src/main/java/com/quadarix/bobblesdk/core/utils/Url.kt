/*
 * Turns URL strings into file names, extensions and MIME types through Android's MimeTypeMap, and
 * splits URL-decoded text on commas.
 */
package com.quadarix.bobblesdk.core.utils

import android.webkit.MimeTypeMap
import java.net.URLDecoder

fun String.getFileNameFromUrl(): String = this.substringAfterLast("/")

fun String.getFileNameWithoutExtension() = getFileNameFromUrl().substringBeforeLast(".")

val String.extension: String
    get() = MimeTypeMap.getFileExtensionFromUrl(this)

fun String.getMimeTypeFromUrl(): String? = MimeTypeMap.getFileExtensionFromUrl(this)
    .let {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
    }

/**
 * A MIME type of video/mp4 gives the folder video, and an unknown extension gives others.
 */
fun String.getMimeFolderFromUrl(): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(this.extension)?.substringBefore("/") ?: "others"

val String.mimeType
    get() = this.getMimeFolderFromUrl()

fun String.urlDecodeAndGetCommaSeparatedValues(): List<String> {
    // If decoding fails, splitting the empty string yields a one-element list holding an empty
    // string.
    return runCatching { URLDecoder.decode(this, "UTF-8") }.getOrDefault("").split(",")
}

fun String.getFileNameWithCustomExtension(extension: String): String =
    this.getFileNameWithoutExtension() + "." + extension.removePrefix(".")
