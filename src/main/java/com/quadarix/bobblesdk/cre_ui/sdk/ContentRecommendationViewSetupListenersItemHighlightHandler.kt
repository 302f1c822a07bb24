/*
 * Passes the pair's Int and Boolean to the adapter, if one is set.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

internal suspend fun ContentRecommendationView.handleItemHighlight(highlight: Pair<Int, Boolean>) {
    adapter?.notifyItemHighlightChanged(highlight.first, highlight.second)
}
