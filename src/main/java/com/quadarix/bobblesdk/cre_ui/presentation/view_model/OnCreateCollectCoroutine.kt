/*
 * Suspends while collecting the presenter's error events, passing each one to a
 * ProgressEventCollector.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

private suspend fun ContentRecommendationViewModel.onCreateCollectCoroutine() {
    verticalPresenter.errors.collect(ProgressEventCollector(this))
}
