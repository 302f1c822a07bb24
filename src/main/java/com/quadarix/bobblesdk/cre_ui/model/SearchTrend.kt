/*
 * A trending keyword with its source string, as returned by GetTrendingSearchUseCase.
 */
package com.quadarix.bobblesdk.cre_ui.model

data class SearchTrend(
    val keyword: String,
    val source: String,
)
