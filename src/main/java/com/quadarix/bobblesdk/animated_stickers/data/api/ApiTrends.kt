package com.quadarix.bobblesdk.animated_stickers.data.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiTrends(
    val trends: List<ApiTrend>,
)
