package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

/**
 * Model object for an application type configuration
 *
 * @property appType Application type identifier
 * @property targetPosition Target position for this app type
 */
@JsonClass(generateAdapter = true)
data class SupportedAppType(
    val appType: String = "unknown",
    val targetPosition: Int = 1
)
