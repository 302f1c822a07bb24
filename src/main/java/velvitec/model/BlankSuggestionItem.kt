/*
 * Suggestion item whose overridden fields are all null or false; with packageName null, the base
 * equality matches only the same instance.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker

class BlankSuggestionItem : SuggestionItem() {
    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val packageName: String? = null

    override val title: String? = null

    override val isPersisted: Boolean = false

    override val type: String? = null

    override val placementId: String? = null

    override val apiRequestIdentifier: String? = null
}
