/*
 * Asks the given view to load its ads panel for a list of suggestion wrappers, laid out
 * horizontally.
 */
package com.quadarix.smart_suggestions.presentation

import app.cardtypes.OrientationCode

class LoadAdsPanelCoroutine(private val view: QuickSearchView, private val list: List<QuickSearchView.SuggestionItemWrapper>) {

    operator fun invoke() = view.loadAdsPanel(list, OrientationCode.HORIZONTAL, false)
}
