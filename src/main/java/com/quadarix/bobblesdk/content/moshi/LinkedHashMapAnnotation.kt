/*
 * Runtime-retained Moshi qualifier that selects LinkedHashMapAdapter's String-map conversions.
 */
package com.quadarix.bobblesdk.content.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LinkedHashMapAnnotation
