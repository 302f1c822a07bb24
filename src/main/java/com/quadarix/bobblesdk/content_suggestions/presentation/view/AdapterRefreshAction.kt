/*
 * On invoke, marks the whole data set of the view's adapter as changed, or skips a null adapter.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class AdapterRefreshAction(private val view: ContentSuggestionView) : () -> Unit {
    override fun invoke() {
        view.adapter?.notifyDataSetChanged()
    }
}
