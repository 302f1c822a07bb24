/*
 * Adds suggestions only outside the typing state. When clipboard text is present, non-empty and
 * allowed to show, it adds one clipboard suggestion tagged with the configured placement id. Reset
 * and both typing-state callbacks do nothing, and prefetch reports no items.
 */
package ads5

import ads.velvitec.UniqueArrayList
import clipboard.ClipboardTextState
import kotlinx.coroutines.CoroutineScope
import velvitec.model.ClipboardSuggestionItem
import velvitec.model.SuggestionItem

class DataCardSource(
    config: SuggestionSource.Config,
    scope: CoroutineScope,
    private val clipBoardData: ClipboardTextState?
) : SuggestionSource(config, scope) {

    override suspend fun onReset() {}

    /**
     * Always returns 0.
     */
    override suspend fun prefetch(): Int {
        return 0
    }

    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>,
    ) {
    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>,
    ) {
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean,
    ) {
        if (clipBoardData != null && clipBoardData.text.isNotEmpty() && clipBoardData.canShow) {
            // add returns false when an equal item is already in the list, and then no clipboard
            // entry is added.
            if (processedList.add(ClipboardSuggestionItem(clipBoardData.text, config.placementId))) {
                if (1 >= count) return
            }
        }
    }
}
