/*
 * Feeds each scroll request to handleItemHighlight; plain collect handles them one at a time
 * without cancelling a running one.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

internal suspend fun ContentRecommendationView.collectItemHighlight(viewModel: ContentRecommendationViewModel) {
    viewModel.scrollRequestFlow.collect { highlight -> handleItemHighlight(highlight) }
}
