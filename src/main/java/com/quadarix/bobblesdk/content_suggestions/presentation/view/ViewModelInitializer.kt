/*
 * Singleton factory that builds a ContentSuggestionViewData on each invoke, backed by a repository
 * over ContentSuggestionApiClient.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import com.quadarix.bobblesdk.content_suggestions.api.ContentSuggestionApiClient
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepository2

internal object ViewModelInitializer : () -> ContentSuggestionViewData {
    override fun invoke(): ContentSuggestionViewData {
        // A new repository is built on every call, so two view-data objects made here never share
        // one.
        return ContentSuggestionViewData(
            ContentSuggestionRepository2(
                ContentSuggestionApiClient,
                true
            )
        )
    }
}
