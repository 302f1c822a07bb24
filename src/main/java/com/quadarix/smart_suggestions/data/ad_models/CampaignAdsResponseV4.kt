/*
 * Holds a response's campaign ads and fixed positions, both empty lists by default.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CampaignAdsResponseV4(
    val ads: List<CampaignAdModel> = emptyList(),
    val fixedPositions: List<FixedPosition> = emptyList()
)
