/*
 * Serves popular-ad suggestions from a list that init loads from DummyAdsDataStore in a job
 * launched on the given scope. Each ad name is looked up for the config language, falling back to
 * "en". Typing-state data matches single input words against that name, and onProcessed matches
 * the whole input. prepareSuggestions matches the first web-search query against English names
 * only. Only getNonTypingStateData waits for the load job. The other methods see an empty list
 * until loading finishes.
 */
package ads5

import ads.velvitec.UniqueArrayList
import app.ads.store.DummyAdsDataStore
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import velvitec.model.PopularAdItem
import velvitec.model.SuggestionItem
import java.util.Locale

class PopularAdSource(config: Config, scope: CoroutineScope) : SuggestionSource(config, scope) {
    private var job: Job? = null
    private var popularAds: List<DummyAdData> = emptyList()

    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) = withContext(Dispatchers.Default) {
        // Longer words are tried first. For example, " Red Shoes" becomes ["shoes", "red"] after
        // lowercasing, trimming, splitting on single spaces and sorting by length.
        val words = typingStateInfo.inputText.lowercase(Locale.getDefault()).trim().split(" ").sortedByDescending {
            it.length
        }
        var added = 0
        for (ad in popularAds) {
            for (word in words) {
                val adName =
                    ad.name[config.languageCode].orEmpty().ifEmpty { ad.name["en"] }.orEmpty()
                if (adName.trim().equals(word.trim(), ignoreCase = true)) {
                    if (processedList.add(PopularAdItem(ad, config.placementId))) {
                        added++;
                        if (added >= count)
                            return@withContext
                    }
                }
            }
        }
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {
        // Waits for the load started by init so that random picks come from the loaded list. If
        // init never ran, job is null and the list stays empty.
        job?.join()
        var added = 0
        // Up to two rounds of random picks, as a pick may not be added to the list
        repeat(2) {
            // For count 3 there are at most 6 picks. Adding stops once 3 are accepted, and
            // repeated random picks that add rejects do not count.
            repeat(count) {
                if (popularAds.isNotEmpty()) {
                    if (processedList.add(PopularAdItem(popularAds.random(), config.placementId))) {
                        added++
                        if (added >= count)
                            return
                    }
                }
            }
        }
    }

    override suspend fun init() {
        // The list is replaced from inside the coroutine, after init has already returned.
        job = scope.launch { popularAds = DummyAdsDataStore.getDummyAds() }
    }

    /**
     * The loaded list is kept; init replaces it.
     */
    override suspend fun onReset() {}

    /**
     * Reports the current size, which is 0 while the load job is still running.
     */
    override suspend fun prefetch(): Int {
        return popularAds.size
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) = withContext(Dispatchers.Default) {
        for (ad in popularAds) {
            val adName =
                ad.name[config.languageCode].orEmpty().ifEmpty { ad.name["en"] }.orEmpty()
            if (adName.trim().equals(typingStateInfo.inputText.trim(), true)) {
                if (processedList.add(PopularAdItem(ad, config.placementId))) {
                    return@withContext
                }
            }
        }
    }

    override suspend fun prepareSuggestions(
        typingStateInfo: TypingStateInfo,
        webSearch: List<String>,
        maxCount: Int,
        preProcessedList: UniqueArrayList<SuggestionItem>
    ) {
        // Only the first query is used; an empty webSearch adds nothing.
        val query = webSearch.firstOrNull() ?: return
        val wordToSearch = query.normaliseFirstWord().singularise()
        var count = 0
        for (item in popularAds) {
            // Items without an English name are skipped.
            val nameInLanguageCode = item.name["en"] ?: continue
            if (matchesFirstWord(wordToSearch, nameInLanguageCode)) {
                if (preProcessedList.add(
                        PopularAdItem(
                            item,
                            config.placementId
                        )
                    )
                )
                    // count grows only when add accepts the item, but the limit check still runs
                    // after every match.
                    count += 1
                if (count >= maxCount) {
                    return
                }
            }
        }
    }


}
