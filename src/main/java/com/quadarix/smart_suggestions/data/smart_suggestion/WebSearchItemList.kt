/*
 * Wraps an optional list of WebSearchItem for JSON storage through Moshi.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WebSearchItemList(val webSearchItemList: List<WebSearchItem>? = null)
