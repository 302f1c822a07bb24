package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/**
 * Response of the single ad API.
 */
@JsonClass(generateAdapter = true)
data class SingleAdResponse(
    val ad: CampaignAdModel
)
