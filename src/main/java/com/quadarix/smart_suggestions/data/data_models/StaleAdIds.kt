package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

/**
 * To store stale ad ids.
 */
@JsonClass(generateAdapter = true)
data class StaleAdIds(
    val ads: List<Int> = listOf()
)
