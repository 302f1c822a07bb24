/*
 * When invoked, sets the view's search query to an empty string, passing the stored extra and the
 * flag true.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class ClearSearchQueryAction(
    private val view: ContentSuggestionView,
    private val extra: String
) : () -> Unit {
    override fun invoke() {
        view.setSearchQuery("", extra, true)
    }
}
