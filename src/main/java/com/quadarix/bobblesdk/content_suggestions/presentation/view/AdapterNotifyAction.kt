/*
 * Tells the view's adapter that all its data changed; does nothing while no adapter is set.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

internal class AdapterNotifyAction(private val view: ContentSuggestionView) : () -> Unit {
    override fun invoke() {
        view.adapter?.notifyDataSetChanged()
    }
}
