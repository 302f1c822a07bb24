package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks a Long? time in milliseconds read and written as yyyy-MM-dd HH:mm:ss (UTC) by DateTimeNullableAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DateTimeNullable
