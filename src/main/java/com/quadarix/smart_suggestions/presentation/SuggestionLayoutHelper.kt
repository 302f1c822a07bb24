package com.quadarix.smart_suggestions.presentation

/**
 * Slot counts of the suggestion panel: the configured maximum, and how many rows the details card
 * and the detailed tiles layouts show at once. Both start at the configured count.
 */
internal object SuggestionLayoutHelper {

    private var maxSuggestionCount = 0
    private var suggestionCount = 0
    private var detailedTilesCount = 0

    fun setMaxSuggestionCount(count: Int) {
        maxSuggestionCount = count
    }

    fun setSuggestionCount(count: Int) {
        suggestionCount = count
        detailedTilesCount = count
    }

    fun getDefaultCount(): Int = suggestionCount

    fun getDetailedTilesCount(): Int = detailedTilesCount

    fun detailsMaxAdCount(): Int = maxSuggestionCount

    fun detailedTilesMaxAdCount(): Int = maxSuggestionCount

    fun applyDetailsCardLayout(visibleCount: Int) {
        suggestionCount = visibleCount
    }

    fun applyDetailedTilesLayout(visibleCount: Int) {
        detailedTilesCount = visibleCount
    }

    fun skeletonCount(): Int = suggestionCount
}
