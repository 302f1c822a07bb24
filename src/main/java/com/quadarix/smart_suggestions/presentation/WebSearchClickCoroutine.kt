/*
 * Adds a tapped web search suggestion to the recent web searches store when invoked.
 */
package com.quadarix.smart_suggestions.presentation

import app.ads.store.RecentWebSearchDataStore
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import velvitec.model.SuggestionItem

class WebSearchClickCoroutine(private val suggestionItem: SuggestionItem) {

    suspend operator fun invoke() {
        // The cast throws ClassCastException unless the item is a WebSearchItem, so only web
        // search suggestions may be passed in.
        val webSearchSuggestionItem = (suggestionItem as WebSearchItem)
        RecentWebSearchDataStore.addToRecent(webSearchSuggestionItem)
    }
}
