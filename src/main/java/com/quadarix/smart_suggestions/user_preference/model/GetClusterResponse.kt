/*
 * Holds the parsed cluster payload: an optional list where each entry maps an integer package id
 * to float scores per cluster name, read from short JSON keys.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetClusterResponse(
    @Json(name = "clstlist")
    val clusters: List<ClusterInfo>? = emptyList()
) {
    @JsonClass(generateAdapter = true)
    data class ClusterInfo(
        @Json(name = "pkg")
        val packageId: Int,
        @Json(name = "clst")
        val clusters: Map<String, Float>
    )
}
