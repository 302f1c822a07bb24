/*
 * Member extension on a CoroutineScope that runs view.listenAndSetData in a new child coroutine
 * and returns at once.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ListenAndSetDataCoroutine(private val view: ContentSuggestionView) {
    fun CoroutineScope.listenAndSetData() {
        launch {
            view.listenAndSetData()
        }
    }
}
