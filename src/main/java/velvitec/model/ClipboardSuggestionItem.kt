/*
 * Suggestion item that carries copied clipboard text under type clip_board_text, with no package,
 * title or trackers, and it is never persisted.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker

class ClipboardSuggestionItem(val clipBoardText: String, placementId: String?) : SuggestionItem() {

    override val type: String = "clip_board_text"

    override val packageName: String? = null

    override val title: String? = null

    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val placementId: String? = placementId

    override val apiRequestIdentifier: String? = null

    override val isPersisted: Boolean = false

    /**
     * It is equal to any clipboard item with the same text, whatever its placement.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClipboardSuggestionItem && other.clipBoardText == clipBoardText
    }
}
