/*
 * Moshi wrapper for the suggestion list; a missing key gives an empty list through the default.
 */
package com.quadarix.bobblesdk.headcreation.pojo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectionCharacterSuggestionsApiResponse(
    @Json(name = "connectionCharacterSuggestions") val data: List<ConnectionCharacterSuggestions> = emptyList()
)
