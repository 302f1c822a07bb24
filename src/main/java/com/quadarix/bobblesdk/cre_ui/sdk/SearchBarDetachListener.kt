/*
 * Clears the search bar reference held by ContentRecommendationView once the bar leaves its
 * window, then removes itself so it fires only once.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.view.View

class SearchBarDetachListener(private val detachedView: View, private val recommendationView: ContentRecommendationView) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // do nothing
    }

    override fun onViewDetachedFromWindow(v: View) {
        detachedView.removeOnAttachStateChangeListener(this)
        recommendationView.searchBarView = null
    }
}
