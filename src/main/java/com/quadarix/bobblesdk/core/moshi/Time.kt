/*
 * Qualifier selecting TimeAdapter's "HH:mm" Date conversion.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Time
