package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks a deeplink string. [source] names where the link comes from; DeeplinkPreDownloadAdapter
 * hands each one read from an API to the app's deeplink interface for pre-download.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Deeplink(val source: String = "generic")
