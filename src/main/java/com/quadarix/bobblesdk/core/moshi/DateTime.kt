package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks a Long time in milliseconds read and written as a UTC date-time text by DateTimeAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DateTime
