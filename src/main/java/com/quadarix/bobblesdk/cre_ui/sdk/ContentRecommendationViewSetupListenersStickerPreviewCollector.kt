/*
 * Opens a sticker preview for each content-and-metadata pair; collectLatest cancels a preview call
 * still running when a newer pair arrives.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ContentRecommendationView.collectStickerPreview(viewModel: ContentRecommendationViewModel) {
    viewModel.contentAndMetadataFlow.collectLatest { pair -> handleStickerPreview(pair) }
}
