/*
 * On each search trigger, builds a themed search bar, hands it to the view's add listener and
 * keeps a reference on the view only while the bar is attached to a window. A detach listener
 * clears that reference later, and SearchTrendCollector needs it to push trends.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView
import kotlinx.coroutines.flow.FlowCollector

internal class SearchBarCollector(private val view: ContentRecommendationView) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        val searchBarView =
            ContentSearchBarView(view.context, null, view.displayConfig.enableSearchTrend)
        searchBarView.theme = (
            ContentSearchBarView.Theme(
                view.config.searchHintText,
                view.config.searchBackgroundColor,
                view.config.searchTextColor,
                view.config.searchItemBackgroundColor,
                view.config.searchBoxBackgroundColor
            )
        )
        // The listener decides whether the bar gets attached; when it is null, the new bar stays
        // detached and the reference is cleared.
        view.searchViewAddListener?.invoke(searchBarView)
        // Drop the reference right away if not attached, otherwise once the search bar detaches
        if (!ViewCompat.isAttachedToWindow(searchBarView)) {
            view.searchBarView = null
        } else {
            searchBarView.addOnAttachStateChangeListener(SearchBarDetachListener(searchBarView, view))
        }
        searchBarView.isFromKeyboard = view.config.isKeyboardView
        searchBarView.screenName = view.config.screenName
        if (ViewCompat.isAttachedToWindow(searchBarView)) {
            view.searchBarView = searchBarView
        }
    }
}
