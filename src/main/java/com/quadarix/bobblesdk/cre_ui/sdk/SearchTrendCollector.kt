/*
 * Forwards each trending-search list to the current search bar; lists arriving while no bar is
 * held are dropped.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import kotlinx.coroutines.flow.FlowCollector

internal class SearchTrendCollector(private val view: ContentRecommendationView) : FlowCollector<List<SearchTrend>> {
    override suspend fun emit(value: List<SearchTrend>) {
        view.searchBarView?.setSearchItems(value)
    }
}
