/*
 * Supplies the user's recent web searches as suggestion items. prefetch loads the stored list once
 * into webSearchItems. Both data methods then read that cached list on Dispatchers.Default and tag
 * each entry as RECENT_WEB_SEARCH with the config's placementId. They add entries to the shared
 * processedList until count new items have gone in, and the typing variant keeps only entries
 * whose search string contains the input text. prefetch must run first, since while webSearchItems
 * is null neither method adds anything.
 */
package ads5

import ads.velvitec.UniqueArrayList
import app.ads.store.RecentWebSearchDataStore
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItemList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velvitec.model.SuggestionItem

class RecentWebSearchSource(config: Config, scope: CoroutineScope) : SuggestionSource(
    config, scope
) {

    override suspend fun onReset() {

    }

    private var webSearchItems: WebSearchItemList? = null

    override suspend fun prefetch(): Int {
        try {
            // A failed load is only printed, so webSearchItems keeps its previous value, which is
            // null before any load has succeeded.
            webSearchItems = RecentWebSearchDataStore.complexData.getOnce()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns 0 whether or not the load succeeded or how many items it held.
        return 0
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {
        withContext(Dispatchers.Default) {
            var c = 0
            webSearchItems?.webSearchItemList?.let {
                for (item in it) {
                    // Entries already typed RECENT_WEB_SEARCH are copied with the new placementId,
                    // and every other entry is rebuilt around the same suggestion.
                    val toAdd = if(item.webSearchType == WebSearchTypes.RECENT_WEB_SEARCH) {
                        item.copy(
                            placementId = config.placementId
                        )
                    }else WebSearchItem(item.suggestion, WebSearchTypes.RECENT_WEB_SEARCH , config.placementId)
                    // c counts only items that processedList accepted, so rejected duplicates do
                    // not use up the quota. For example, with count 2 and items A, A, B, the
                    // second A is refused and the loop leaves the let block after B.
                    if (processedList.add(toAdd)) if (++c >= count) return@let
                }
            }
        }
    }

    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        withContext(Dispatchers.Default) {
            var c = 0
            webSearchItems?.webSearchItemList?.let {
                for (item in it) {
                    val toAdd = if(item.webSearchType == WebSearchTypes.RECENT_WEB_SEARCH) {
                        item.copy(
                            placementId = config.placementId
                        )
                    }else WebSearchItem(item.suggestion, WebSearchTypes.RECENT_WEB_SEARCH , config.placementId)
                    // The containment check is case-sensitive and uses the entry's own suggestion,
                    // so an empty inputText matches every entry.
                    if (item.suggestion.searchString.contains(typingStateInfo.inputText) && processedList.add(toAdd)) if (++c >= count) return@let
                }
            }
        }
    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {

    }
}
