/*
 * Handles each typing result by pushing its text to both suggestion adapters, then loading the
 * typing state on the view.
 */
package com.quadarix.smart_suggestions.presentation

class TypingStateObserver(private val view: QuickSearchView) {
    suspend operator fun invoke(result: IndexedValue<QuickSearchView.IntentInput>) {
        view.untypedStateSmartSuggestionsAdapter.setCurrentText(result.value.inputText)
        view.typedStateSmartSuggestionsAdapter.setCurrentText(result.value.inputText)
        // Runs after both adapters hold the new text, so they already know the current query.
        view.loadTypingState(result.value)
    }
}
