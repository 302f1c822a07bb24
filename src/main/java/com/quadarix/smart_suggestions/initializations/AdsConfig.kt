/*
 * Moshi model for ads settings; both fields fall back to defaults when absent.
 */
package com.quadarix.smart_suggestions.initializations

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdsConfig(
    val enable: Boolean = true,
    val placementsConfigurationFileURL: String = ""
)
