package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks an Int colour read and written as a hex string such as #RRGGBB or #AARRGGBB by ColorAdapter.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HexColor
