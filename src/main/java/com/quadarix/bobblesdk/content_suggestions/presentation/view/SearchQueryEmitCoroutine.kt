/*
 * Sends the captured query and extra together as one Pair into the view's inputQueryCollector,
 * suspending whenever that emit does.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class SearchQueryEmitCoroutine(
    private val view: ContentSuggestionView,
    private val query: String,
    private val extra: String
) {
    suspend fun emit() {
        view.inputQueryCollector.emit(Pair(query, extra))
    }
}
