/*
 * Fills a shared UniqueArrayList by delegating to two ordered lists of other sources, one used
 * when the user is not typing and one used while typing. Each list entry caps how many items its
 * source may add. Both paths make a capped first pass and, if the requested count is still unmet,
 * a second pass over the same sources. The setters must run before data is requested; until then
 * neither path adds anything. The remaining count drops only by how much processedList actually
 * grew.
 */
package ads5

import ads.velvitec.UniqueArrayList
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.presentation.QuickSearchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velvitec.model.SuggestionItem
import kotlin.math.min

class PreferredSuggestionsSource(
    config: SuggestionSource.Config,
    scope: CoroutineScope
) : SuggestionSource(config, scope) {

    private var typingList: List<QuickSearchView.SourceLimit>? = null
    private var nonTypingList: List<QuickSearchView.SourceLimit>? = null

    /**
     * Uses the first typing source that is a WebSearchSource and has it fill a fresh list with up
     * to count items. It keeps only the search strings of WebSearchItem entries. It returns an
     * empty list if the typing list is unset or holds no web search source.
     */
    private suspend fun getWebSearchSuggestion(typingStateInfo: TypingStateInfo, count: Int): List<String> {
        val list = typingList ?: return emptyList()
        val source = list
            .firstOrNull { it.source is WebSearchSource } ?: return emptyList()
        val uniqueArrayList = UniqueArrayList<SuggestionItem>()
        source.source.getTypingStateData(count, typingStateInfo, uniqueArrayList)
        return uniqueArrayList.mapNotNull { (it as? WebSearchItem)?.suggestion?.searchString }
    }

    fun setNonTypingSuggestions(suggestionSourceList: List<QuickSearchView.SourceLimit>) {
        this.nonTypingList = suggestionSourceList
    }

    fun setTypingSuggestions(suggestionSourceList: List<QuickSearchView.SourceLimit>) {
        this.typingList = suggestionSourceList
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {
        // Runs on Dispatchers.Default. Because runCatching swallows exceptions, items added before
        // a failure stay in processedList.
        withContext<Unit>(Dispatchers.Default) {
            // failures of the delegated sources are ignored
            runCatching {
                val actualList = nonTypingList ?: return@withContext
                var remainingCount = count
                for (sourceLimit in actualList) {
                    // For example, with count 5 and caps 2 then 4, the first source is asked for
                    // 2; if it adds 2, the second is asked for min(3, 4) = 3.
                    val n = min(remainingCount, sourceLimit.maxCount)
                    if (n > 0) {
                        val size = processedList.size
                        sourceLimit.source.getNonTypingStateData(n, processedList)
                        remainingCount -= (processedList.size - size)
                        if (remainingCount <= 0) {
                            break
                        }
                    }
                }
                if (remainingCount <= 0)
                    return@withContext

                // The second pass asks each source for the whole remainder, ignoring maxCount, so
                // a source may exceed its cap when earlier ones fell short.
                for (sourceLimit in actualList) {
                    val size = processedList.size
                    sourceLimit.source.getNonTypingStateData(remainingCount, processedList)
                    remainingCount -= (processedList.size - size)
                    if (remainingCount <= 0) {
                        break
                    }
                }
            }
        }
    }

    /**
     * Typing-state items are produced through onProcessed, so this override adds nothing.
     */
    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {

    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        withContext<Unit>(Dispatchers.Default) {
            // failures of the delegated sources are ignored
            runCatching {
                val actualList = typingList ?: return@withContext
                var remainingCount = count

                // Up to 10 web search strings are fetched once and passed to every source as
                // context.
                val webSearchSuggestions = getWebSearchSuggestion(typingStateInfo, 10)

                if (webSearchSuggestions.isNotEmpty()) {
                    for (sourceLimit in actualList) {
                        val n = min(remainingCount, sourceLimit.maxCount)
                        val source = sourceLimit.source
                        val size = processedList.size
                        // An unavailable source is skipped; the size difference is then zero, so
                        // the remaining count is unchanged.
                        if (source.isAvailable()) {
                            source.prepareSuggestions(
                                typingStateInfo = typingStateInfo,
                                webSearch = webSearchSuggestions,
                                maxCount = n,
                                preProcessedList = processedList
                            )
                        }
                        remainingCount -= (processedList.size - size)
                        if (remainingCount <= 0) {
                            break
                        }
                    }

                    if (remainingCount <= 0)
                        return@withContext
                }

                // This pass runs when there were no web search strings, or when the first pass
                // left a shortfall. Unlike the non-typing fallback, each source stays capped by
                // maxCount.
                for (sourceLimit in actualList) {
                    val source = sourceLimit.source
                    val size = processedList.size
                    val n = min(remainingCount, sourceLimit.maxCount)
                    source.onProcessed(
                        count = n,
                        typingStateInfo = typingStateInfo,
                        processedList = processedList
                    )
                    remainingCount -= (processedList.size - size)
                    if (remainingCount <= 0) {
                        break
                    }
                }
            }
        }
    }

    override suspend fun onReset() {
    }

    /**
     * Reports zero and prefetches nothing.
     */
    override suspend fun prefetch() = 0

}
