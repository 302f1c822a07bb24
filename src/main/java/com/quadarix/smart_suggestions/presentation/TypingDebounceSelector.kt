/*
 * Picks a debounce delay for each indexed typing input, letting the first emission and blank text
 * through at once.
 */
package com.quadarix.smart_suggestions.presentation

class TypingDebounceSelector(private val view: QuickSearchView): ((IndexedValue<QuickSearchView.IntentInput>) -> Long) {
    override fun invoke(it: IndexedValue<QuickSearchView.IntentInput>): Long {
        // Index 0 or text "   " gives 0L; index 2 with "pi" gives the view's
        // typingStateDebounceInterval.
        return if ((it.index != 0) && it.value.inputText.trim().isNotEmpty())
            view.typingStateDebounceInterval.toLong()
        else
            0L
    }
}
