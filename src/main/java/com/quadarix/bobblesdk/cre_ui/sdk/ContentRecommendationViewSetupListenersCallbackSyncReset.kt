package com.quadarix.bobblesdk.cre_ui.sdk

// Ends the pending recycler view update; only a real (non-dummy) list reports itself as populated.
internal fun ContentRecommendationView.resetCallbackSyncs(isDummy: Boolean) {
    // Every flag is cleared first, so populated callbacks never see an update in progress.
    callbackSyncList.forEach { it.setRecyclerViewUpdateInProgress(false) }
    if (!isDummy) {
        callbackSyncList.forEach { it.onItemListPopulated() }
    }
}
