/*
 * Shows a toast for each flag from the view model's stickerSharedFlow; collectLatest cancels an
 * unfinished toast call when a newer flag arrives.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ContentRecommendationView.collectFlag(viewModel: ContentRecommendationViewModel) {
    viewModel.stickerSharedFlow.collectLatest { flag -> showFlagToast(flag) }
}
