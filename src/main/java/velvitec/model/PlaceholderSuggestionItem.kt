package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker

class PlaceholderSuggestionItem : SuggestionItem() {
    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val title: String? = null

    override val isPersisted: Boolean = false

    override val type: String? = null

    override val placementId: String? = null

    override val apiRequestIdentifier: String? = null

    override val packageName: String? = null

    override fun equals(other: Any?): Boolean {
        if (other is PlaceholderSuggestionItem) {
            return true
        }
        // For any item that is not a placeholder this returns false, since this item's packageName
        // is null.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
