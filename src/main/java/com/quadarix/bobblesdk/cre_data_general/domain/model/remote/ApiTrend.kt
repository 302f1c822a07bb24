package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonClass

/**
 * Trending search keywords from the content API.
 */
@JsonClass(generateAdapter = true)
data class ApiTrend(
    val trends: List<ApiKeyword>
) {
    @JsonClass(generateAdapter = true)
    data class ApiKeyword(
        val keyword: String
    )
}
