/*
 * Supplies web search suggestions to a shared suggestion list, using trending results when the
 * user is not typing and results for the typed text when they are. Each network request runs as a
 * Deferred in the source's scope and is kept in deferredCache, so repeated calls for the same text
 * wait on one request instead of starting another. Callers wait for a request only up to
 * webSearchTimeOut. A failed request is dropped from the cache so the next call retries it. Both
 * paths add at most count new items and skip items the list already holds.
 */
package ads5

import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import ads.velvitec.TrendingWebSearchCache
import ads.velvitec.UniqueArrayList
import ads2.QuickSearchNetwork
import velvitec.model.SuggestionItem
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class WebSearchSource(
    config: Config, scope: CoroutineScope, private val webSearchTimeOut: Long,
    private val webSearchCharacterLimit: Int,
) :
    SuggestionSource(config, scope) {

    /**
     * Keyed by query text, with one entry reserved for trending. An entry stays after it completes
     * and is reused until a failure or pruning removes it.
     */
    private val deferredCache = mutableMapOf<String, Deferred<BobbleResult<WebSearchResult>>>()

    private fun isUrl(input: String?): Boolean {
        val regex = "^((https?|ftp|file)://|www\\.)[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"
        return Pattern.compile(regex).matcher(input ?: "").matches()
    }

    private fun String.isUrlText(): Boolean {
        return isUrl(this)
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override suspend fun onReset() {

    }

    override suspend fun prefetch(): Int {
        return 0
    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>,
    ) {

    }

    /**
     * The webSearch list is not used here; maxCount becomes the item limit for the typing path.
     */
    override suspend fun prepareSuggestions(
        typingStateInfo: TypingStateInfo,
        webSearch: List<String>,
        maxCount: Int,
        preProcessedList: UniqueArrayList<SuggestionItem>,
    ) {
        getTypingStateData(maxCount, typingStateInfo, preProcessedList)
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean,
    ) {
        withContext(Dispatchers.IO) {
            try {
                // A pending search from TrendingWebSearchCache is used first, then the cached
                // trending request. Only when neither exists does a new request start and get
                // cached.
                val deferredResult = TrendingWebSearchCache.pendingSearch ?: deferredCache[""] ?: scope.async {
                    QuickSearchNetwork.getWebSearch(config.packageName, "")
                }.also {
                    deferredCache[""] = it
                }

                // The timeout ends only this wait. The request keeps running in scope, so a later
                // call can still get its result from the cache.
                val websearch = withTimeoutOrNull(webSearchTimeOut) {
                    deferredResult?.await()
                }
                if (websearch == null) {
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "trending websearch timedout", null))
                    }
                }

                if (websearch?.isSuccess == false) {
                    // The identity check keeps a newer request stored under the same key. A
                    // deferred taken from TrendingWebSearchCache is never in the cache, so nothing
                    // is removed for it.
                    if (deferredCache[""] === deferredResult) deferredCache.remove("")
                    val exception = (websearch.value as BobbleResult.Failure).exception
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "trending websearch failed", exception))
                    }
                }

                // Fall back to the last cached trending result when the request gave nothing
                val webSearchResults =
                    (websearch?.getOrNull() ?: TrendingWebSearchCache.cachedResult) ?: return@withContext

                // Only items that processedList accepts are counted. With count 3 and suggestions
                // [a, b, a, c, d], the items a, b and c are added and the loop stops before d.
                var insertedItems = 0
                for (item in webSearchResults.suggestions) {
                    if (!processedList.add(
                            WebSearchItem(
                                item,
                                WebSearchTypes.TRENDING_WEB_SEARCH,
                                config.placementId
                            )
                        )
                    ) continue
                    if (++insertedItems >= count) break
                }
            } catch (e: Throwable) {
            }
        }
    }

    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>,
    ) {
        withContext(Dispatchers.IO) {
            try {
                val query = typingStateInfo.inputText
                // Long inputs and URLs get no web search suggestions
                if (query.length > webSearchCharacterLimit || query.isUrlText()) return@withContext

                if (LogKeeper.enabled) {
                    LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "websearch typing state data called", null))
                }
                // Before a new request is cached, completed entries other than trending are
                // pruned. This keeps the map to pending requests, the trending entry and the new
                // query.
                val deferredResult = deferredCache[query] ?: scope.async {
                    QuickSearchNetwork.getWebSearch(config.packageName, typingStateInfo.inputText)
                }.also {
                    deferredCache.entries.removeAll { entry -> entry.key != "" && entry.value.isCompleted }
                    deferredCache[query] = it
                }
                var insertedItems = 0

                try {
                    // The timeout can only fire while awaiting, because the insert loop after it
                    // runs without suspending. Items already added stay in the list.
                    withTimeout(webSearchTimeOut) {
                        val websearch = deferredResult.await()
                        if (websearch.isSuccess) {
                            val results = (websearch.value as WebSearchResult).suggestions
                            for (item in results) {
                                if (!processedList.add(
                                        WebSearchItem(
                                            item,
                                            placementId = config.placementId
                                        )
                                    )
                                ) continue
                                if (++insertedItems >= count) break
                            }
                        }
                        if (!websearch.isSuccess) {
                            // This removes the entry only if it still holds this request, so the
                            // next call with the same text starts a fresh one.
                            if (deferredCache[query] === deferredResult) deferredCache.remove(query)
                            val exception = (websearch.value as BobbleResult.Failure).exception
                            if (LogKeeper.enabled) {
                                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "trending websearch failed", exception))
                            }
                        }
                        websearch
                    }

                } catch (e: Exception) {
                    // This catches the timeout thrown by withTimeout. The request itself keeps
                    // running in scope, so typing the same text again waits on it rather than
                    // starting a new one.
                    if (LogKeeper.enabled) {
                        LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "websearch timeout: ${e.message}", null))
                    }
                }

            } catch (e: Throwable) {
            }
        }
    }
}
