/*
 * Hands each search metadata value, possibly null, to handleSearchMetadata; collectLatest cancels
 * an unfinished update once newer metadata arrives.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ContentRecommendationView.collectSearchMetadata(viewModel: ContentRecommendationViewModel) {
    viewModel.searchMetadataFlow.collectLatest { metadata -> handleSearchMetadata(metadata) }
}
