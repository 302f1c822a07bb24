package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiTrend(
    val trends: List<ApiTrend.ApiKeyword>,
) {
    @JsonClass(generateAdapter = true)
    data class ApiKeyword(
        val keyword: String,
    )
}
