/*
 * Connects a ContentRecommendationView to its view model by launching one coroutine per flow in
 * the given scope, so every collector lives and is cancelled with that scope. Before any collector
 * starts, the view's tab callback sync is reset and a tab layout callback is registered on it. The
 * item list collector marks every sync instance as having a RecyclerView update in progress and
 * then submits the list. The submit callback is told whether the list holds an empty placeholder
 * item.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Resets the tab sync state and starts collecting the view model's flows into the view.
 */
internal fun CoroutineScope.setupListeners(
    view: ContentRecommendationView,
    viewModel: ContentRecommendationViewModel
) {
    view.callbackSync.reset()

    view.callbackSync.doOnTabLayout(view.tabLayoutCallback())

    // Each launch is a separate child coroutine, so the collectors run concurrently and a
    // suspended collect never holds up the others. Unless the scope uses a supervisor job, an
    // exception in one collector cancels the rest.
    launch { viewModel.listener2(view) }
    launch { viewModel.listener3(view) }
    launch { viewModel.listener4(view) }
    launch { viewModel.listener5(view) }
    launch { viewModel.listener6(view) }
    launch { viewModel.listener7(view) }
    launch { viewModel.listener8(view) }

    launch {
        // collectLatest restarts on each new list. This block has no suspension point, so each
        // list it starts on is flagged and submitted in full. For example, a list of a header and
        // an EmptyItem gives containsEmptyListItem true.
        viewModel.itemsFlow.collectLatest { displayList: List<ListItem> ->
            val containsEmptyListItem = displayList.any { it is ListItem.EmptyItem }
            // Nothing is flagged or submitted while the adapter is null.
            val adapter = view.adapter ?: return@collectLatest

            // Every sync instance is flagged before submitList is called, so the flag is already
            // set whenever the submit callback runs.
            for (callbackSyncInstance in view.callbackSyncList) {
                callbackSyncInstance.setRecyclerViewUpdateInProgress(true)
            }

            adapter.submitList(displayList, view.submitCallback(containsEmptyListItem))
        }
    }

    launch { viewModel.listener10(view) }
    launch { viewModel.listener11(view) }
    launch { viewModel.listener12(view) }

    launch { viewModel.listener13(view) }
    launch { viewModel.listener14(view) }
}

private suspend fun ContentRecommendationViewModel.listener2(view: ContentRecommendationView) = view.collectFlag(this)
private suspend fun ContentRecommendationViewModel.listener3(view: ContentRecommendationView) = view.collectStickerPreview(this)
private suspend fun ContentRecommendationViewModel.listener4(view: ContentRecommendationView) = view.focusOnHeadIndex(this)
private suspend fun ContentRecommendationViewModel.listener5(view: ContentRecommendationView) = view.collectItemHighlight(this)
private suspend fun ContentRecommendationViewModel.listener6(view: ContentRecommendationView) = view.shareContent(this)
/**
 * listener7, listener8 and listener10 pass collector objects to collect instead of lambdas. The
 * other listeners delegate to suspending view extension functions.
 */
private suspend fun ContentRecommendationViewModel.listener7(view: ContentRecommendationView) { containerAppFlow.collect(PackageLabelCollector(view)) }
private suspend fun ContentRecommendationViewModel.listener8(view: ContentRecommendationView) { searchTriggerFlow.collect(SearchBarCollector(view)) }
private suspend fun ContentRecommendationViewModel.listener10(view: ContentRecommendationView) { trendingSearchesFlow.collect(SearchTrendCollector(view)) }
private suspend fun ContentRecommendationViewModel.listener11(view: ContentRecommendationView) = view.setupTabSyncMediator(this)
/**
 * A new metadata value cancels an unfinished updateAdapter call at its next suspension point
 * before the newer value is handled.
 */
private suspend fun ContentRecommendationViewModel.listener12(view: ContentRecommendationView) = metadataFlow.collectLatest { view.updateAdapter(it) }
private suspend fun ContentRecommendationViewModel.listener13(view: ContentRecommendationView) = view.collectSearchMetadata(this)
private suspend fun ContentRecommendationViewModel.listener14(view: ContentRecommendationView) = view.collectGender(this)
