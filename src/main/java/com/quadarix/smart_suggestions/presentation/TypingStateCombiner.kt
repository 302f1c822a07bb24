/*
 * Bundles a query and its intent outputs into one QuickSearchView.IntentInput, suited to use as a
 * combine function.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.data.data_models.IntentOutput

class TypingStateCombiner {

    operator fun invoke(
        query: String,
        intents: List<IntentOutput>
    ): QuickSearchView.IntentInput {
        return QuickSearchView.IntentInput(query, intents)
    }
}
