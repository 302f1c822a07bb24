package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

/**
 * Body of the v5 ads request: the hash already cached for each campaign id, so the server sends
 * only ads that changed.
 */
@JsonClass(generateAdapter = true)
data class RequestV5Body(
    val hashes: Map<Int, String>
)
