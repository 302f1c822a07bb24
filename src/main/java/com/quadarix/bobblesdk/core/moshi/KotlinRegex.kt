package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks a Regex (or a list of them) read and written as its pattern by KotlinRegexAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class KotlinRegex
