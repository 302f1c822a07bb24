/*
 * Holds drawer V3 settings read by Moshi. Absent keys default to an interval of 21600 (6*60*60),
 * the feature disabled, and a timeout of 1000.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuggestionDrawerV3Settings(
    val suggestionDrawerCategoriesAPIRequestInterval: Long = 6 * 60 * 60L,
    val enableSuggestionDrawerV3: Boolean = false,
    val csdCategoriesAPIRequestTimeOut: Long = 1000,
)
