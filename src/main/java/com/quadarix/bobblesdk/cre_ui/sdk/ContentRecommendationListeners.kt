/*
 * Bridges view-model flows to a ContentRecommendationView: each suspend function collects one flow
 * and pushes its values into the view, either through a FlowCollector class or a lambda calling a
 * view update method. Each call suspends while its flow keeps emitting, so each needs its own
 * coroutine to run alongside the others.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectContainerApp(vm: ContentRecommendationViewModel, view: ContentRecommendationView) {
    vm.containerAppFlow.collect(PackageLabelCollector(view))
}

internal suspend fun collectSearchTrigger(vm: ContentRecommendationViewModel, view: ContentRecommendationView) {
    vm.searchTriggerFlow.collect(SearchBarCollector(view))
}

internal suspend fun collectTrendingSearches(vm: ContentRecommendationViewModel, view: ContentRecommendationView) {
    vm.trendingSearchesFlow.collect(SearchTrendCollector(view))
}

internal suspend fun collectCategoryState(vm: ContentRecommendationViewModel, view: ContentRecommendationView) {
    // collectLatest cancels an unfinished update when a newer value arrives, so only the latest
    // state is applied.
    vm.categoryStateFlow.collectLatest { resource -> view.updateCategories(resource) }
}

internal suspend fun collectMetadata(vm: ContentRecommendationViewModel, view: ContentRecommendationView) {
    vm.metadataFlow.collectLatest { contentMetadata -> view.updateAdapter(contentMetadata) }
}
