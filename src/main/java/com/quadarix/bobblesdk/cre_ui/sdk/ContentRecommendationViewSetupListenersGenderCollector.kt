/*
 * Forwards every gender the view model emits to handleGenderChange; with collectLatest a newer
 * gender cancels a handler call still running.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun ContentRecommendationView.collectGender(viewModel: ContentRecommendationViewModel) {
    viewModel.genderFlow.collectLatest { gender -> handleGenderChange(gender) }
}
