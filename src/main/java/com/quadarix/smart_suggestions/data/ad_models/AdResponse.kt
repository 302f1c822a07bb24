/*
 * Carries a batch of ads with their fixed positions. ads and fixedPositions are required in JSON,
 * while cacheTimestamp, responseSource and errorMessage have defaults.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

@JsonClass(generateAdapter = true)
data class AdResponse(
    val ads: List<BobbleAdItem>,
    val fixedPositions: List<FixedPosition>,
    val cacheTimestamp: Long = 0L,
    val responseSource: ResponseSource = ResponseSource.Network(),
    val errorMessage: String? = null
)
