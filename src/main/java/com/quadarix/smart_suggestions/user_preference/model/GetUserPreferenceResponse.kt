/*
 * Holds the user's preferred clusters as name-to-score pairs, empty when absent.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetUserPreferenceResponse(
    val preferredClusters: Map<String, Float> = emptyMap()
)
