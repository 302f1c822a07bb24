package com.quadarix.bobblesdk.animated_stickers.data.api

/**
 * One trending search term.
 */
data class ApiTrend(
    val keyword: String,
)
