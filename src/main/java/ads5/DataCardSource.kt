package ads5

import ads.velvitec.UniqueArrayList
import clipboard.CbData
import kotlinx.coroutines.CoroutineScope
import velvitec.model.ClipboardSuggestionItem
import velvitec.model.SuggestionItem

class DataCardSource(
    sourceConfig: SuggestionSource.Config,
    scope: CoroutineScope,
    private val cbData: CbData?
) : SuggestionSource(sourceConfig, scope) {

    /**
     * This source keeps no state to reset.
     */
    override suspend fun onReset() {}

    /**
     * Always returns 0.
     */
    override suspend fun prefetch(): Int {
        return 0
    }

    /**
     * This source adds nothing while typing.
     */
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
        // A clipboard card needs clipboard data, non-empty text and the card enabled.
        if (cbData != null && cbData.text.isNotEmpty() && cbData.isEnabled) {
            if (processedList.add(ClipboardSuggestionItem(cbData.text, sourceConfig.placementId))) {
                // A count of one or less is filled by the clipboard item alone.
                if (1 >= count) return
            }
        }
    }
}
