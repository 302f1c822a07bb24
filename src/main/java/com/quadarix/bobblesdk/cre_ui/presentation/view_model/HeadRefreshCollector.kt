/*
 * Collects gender and Long pairs for the view model. Each pair pushes its gender into genderState
 * and then fires the item source's refresh callback. The second value of the pair is ignored, and
 * the refresh is skipped if itemSource or its callback is null.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.core.enums.Gender
import kotlinx.coroutines.flow.FlowCollector

internal class HeadRefreshCollector(val viewModel: ContentRecommendationViewModel) :
    FlowCollector<Pair<Gender, Long>> {
    override suspend fun emit(value: Pair<Gender, Long>) {
        refreshHead(value)
    }

    private suspend fun refreshHead(value: Pair<Gender, Long>) {
        // Emitting the gender first means genderState already holds the new value when onRefresh
        // runs.
        viewModel.genderState.emit(value.first)
        viewModel.itemSource?.refreshCallback?.onRefresh()
    }
}
