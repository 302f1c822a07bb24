/*
 * A suggestion item for a web search result that is serialised through Moshi. It exposes only its
 * suggestion, search type and placement id, and reports null or false for every other
 * SuggestionItem property.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import velvitec.model.SuggestionItem

@JsonClass(generateAdapter = true)
data class WebSearchItem(
    val suggestion: WebSearchResult.Suggestion,
    val webSearchType: WebSearchTypes = WebSearchTypes.ORDINARY_WEB_SEARCH,
    override val placementId: String?
) : SuggestionItem() {
    override fun toString(): String {
        val baseToString = super.toString()
        val webSearchSpecificToString = "-${suggestion.searchString}"
        return baseToString + webSearchSpecificToString
    }

    /**
     * Two items count as equal if the base class already says so, or if both are WebSearchItems
     * with equal suggestions. webSearchType and placementId are ignored here.
     */
    override fun equals(other: Any?): Boolean {
        if (super.equals(other))
            return true
        if (other !is WebSearchItem)
            return false
        return suggestion == other.suggestion
    }

    override fun hashCode(): Int {
        // Combines the base hash with the suggestion hash; for example, a base of 7 and a
        // suggestion hash of 2 give 7*31+2 = 219.
        var result = super.hashCode()
        result = result * 31 + suggestion.hashCode()
        return result
    }

    override val apiRequestIdentifier: String?
        get() = null
    override val title: String?
        get() = null
    override val impressionTrackers: List<Tracker>?
        get() = null
    override val clickTrackers: List<Tracker>?
        get() = null
    override val packageName: String?
        get() = null
    override val type: String?
        get() = null
    override val isPersisted: Boolean
        get() = false
}
