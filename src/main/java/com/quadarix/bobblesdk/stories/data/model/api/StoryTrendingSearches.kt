/*
 * Holds two optional lists of Trends, trends and suggestions, decoded from JSON.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoryTrendingSearches(
    val trends: List<Trends>?,
    val suggestions: List<Trends>?
)
