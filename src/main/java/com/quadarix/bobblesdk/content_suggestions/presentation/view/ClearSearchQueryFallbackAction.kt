/*
 * On invoke, empties the view's search query, forwarding the captured extra string and the flag
 * true.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class ClearSearchQueryFallbackAction(
    private val view: ContentSuggestionView,
    private val extra: String
) : () -> Unit {
    override fun invoke() {
        view.setSearchQuery("", extra, true)
    }
}
