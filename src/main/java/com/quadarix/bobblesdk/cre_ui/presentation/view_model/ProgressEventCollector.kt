/*
 * Forwards vertical-scrolling error events to the view model. Each event's category id, error id
 * and throwable go to trackError, with one call per event, in the order the events arrive.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingPagination
import kotlinx.coroutines.flow.FlowCollector

internal class ProgressEventCollector(val viewModel: ContentRecommendationViewModel) :
    FlowCollector<VerticalScrollingPagination.ErrorEvent> {
    override suspend fun emit(value: VerticalScrollingPagination.ErrorEvent) {
        handleProgress(value)
    }

    /**
     * Runs synchronously, so emit returns only after trackError returns.
     */
    private fun handleProgress(it: VerticalScrollingPagination.ErrorEvent) {
        viewModel.trackError(it.vsCategoryId, it.errorId, it.throwable)
    }
}
