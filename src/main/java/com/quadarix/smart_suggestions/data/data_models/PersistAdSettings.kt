/*
 * Holds ad persistence settings, whose unset fields default to enabled, maxPersistentImpressions 5
 * and three SupportedAppType entries built with 1.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PersistAdSettings(
    val enable: Boolean = true,
    val maxPersistentImpressions: Int = 5,
    val supportedAppTypes: List<SupportedAppType> = listOf(
        SupportedAppType("appStore", 1),
        SupportedAppType("playstore", 1),
        SupportedAppType("launcher", 1)
    )
)
