package ads.velvitec

import ads2.QuickSearchNetwork
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Holds the web search result fetched for the last seen package.
 */
object TrendingWebSearchCache {

    var cachedResult: WebSearchResult? = null

    var pendingSearch: Deferred<BobbleResult<WebSearchResult>>? = null
        private set
    private var currentPackage: String = ""

    /**
     * Fetches web search results for the given package when it differs from the last one
     * and the placement config enables the web search details card.
     * Returns immediately if the package is unchanged.
     */
    suspend fun refreshCache(packageName: String, placementDetails: Pair<String, VelviTecConfig>?) {
        // The whole body runs on Dispatchers.Default. withContext returns only after the async
        // child below finishes, so the caller stays suspended until the fetch completes.
        withContext(Dispatchers.Default) {
            if (packageName == currentPackage) return@withContext

            // Recorded before the config checks, so a package skipped for config reasons is not
            // retried until a different package is seen in between.
            currentPackage = packageName
            cachedResult = null
            pendingSearch = null
            val details = placementDetails?.second ?: return@withContext

            // A card counts if its own type or any sub-ordering entry is "webSearch". A null
            // ordering or list counts as not enabled.
            val enabledSearchCards = details.ordering?.nonTypingState?.any { card ->
                card.type == "webSearch" ||
                        card.subOrderingList?.any { it.type == "webSearch" } == true
            } ?: false

            if (!details.isFeatureEnabled("webSearch") || !enabledSearchCards ||
                details.uiType != "detailsCard"
            ) return@withContext

            val deferred = async(start = CoroutineStart.LAZY) {
                QuickSearchNetwork.getWebSearch(packageName, "").also { result ->
                    if (result.isSuccess) {
                        // Only a success fills the cache, so a failed fetch leaves it
                        // empty for this package.
                        cachedResult = result.getOrNull()
                    } else {
                        // A failed search is not handed out again, so the next read retries it.
                        pendingSearch = null
                    }
                }
            }
            pendingSearch = deferred
            deferred.start()
        }
    }
}
