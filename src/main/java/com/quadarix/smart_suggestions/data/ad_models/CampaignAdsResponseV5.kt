/*
 * Holds hashed campaign ads, a string-keyed map of hashed ads, and fixed positions, each empty by
 * default.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CampaignAdsResponseV5(
    val ads: List<HashedCampaignAd> = emptyList(),
    val metadata: Map<String, HashedCampaignAd> = emptyMap(),
    val fixedPositions: List<FixedPosition> = emptyList()
)
