/*
 * Qualifier selecting StringWrapperAdapter's raw-JSON string conversion.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class StringWrapper
