/*
 * Qualifier selecting MoshiDateAdapter's "yyyy-MM-dd" Date conversion.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MoshiDate
