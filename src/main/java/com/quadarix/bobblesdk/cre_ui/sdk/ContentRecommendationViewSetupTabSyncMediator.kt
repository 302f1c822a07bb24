/*
 * Keeps the tab layout mediator in step with the view model's category ids, passing it each new
 * list, nulls included.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ContentRecommendationView.setupTabSyncMediator(viewModel: ContentRecommendationViewModel) {
    viewModel.categoryIds.collectLatest { categoryIds: List<Int?> ->
        tabLayoutMediator.update(categoryIds)
    }
}
