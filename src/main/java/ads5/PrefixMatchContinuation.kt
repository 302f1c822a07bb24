/*
 * Fills the processed list with up to maxCount ads for the current prefix. It first takes fixed
 * ads picked by the source, then walks the fixed-ad list, and after each list ad it adds it tries
 * another run of picked ads. With filterEnabled, the web-search list is used and ads whose package
 * InstalledAppsManager lacks are refused. Two IntRef counters are shared with the local function.
 * prefixCount counts ads added by this call, and itemCountInProcessedList counts every
 * BobbleAdItem in the list and is passed to pickNextFixedAd.
 */
package ads5

import ads.velvitec.InstalledAppsManager
import ads.velvitec.UniqueArrayList
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import velvitec.model.SuggestionItem
import kotlin.jvm.internal.Ref

class PrefixMatchContinuation(
    private val processedList: UniqueArrayList<SuggestionItem>,
    private val filterEnabled: Boolean,
    private val source: BobbleAdSource,
    private val typingState: SuggestionSource.TypingStateInfo,
    private val maxCount: Int
) {
    suspend fun invoke() {

    val prefixCount = Ref.IntRef()
    val itemCountInProcessedList = Ref.IntRef()

    // Counts ads already in the list, including earlier ones. For example, [text, ad, ad] gives 2.
    itemCountInProcessedList.element = if (processedList.isEmpty()) {
        0
    } else {
        val iterator = processedList.iterator()
        var count = 0
        while (iterator.hasNext()) {
            if (iterator.next() is BobbleAdItem) {
                ++count
            }
        }
        count
    }

    val items = if (filterEnabled) {
        source.getFixedAdsForWebSearch(typingState)
    } else {
        source.getFixedAds(typingState)
    }

    // Keeps adding fixed ads until none is left or one is rejected
    suspend fun addFixedAd(): Boolean {
        // Returns true only once maxCount is reached. A null pick, a refused package or a
        // duplicate returns false, and the caller then falls back to the list.
        source.pickNextFixedAd(typingState, itemCountInProcessedList.element)?.let { item ->
            if (filterEnabled && !InstalledAppsManager.containsPackage(item.packageName)) return false
            if (!processedList.add(item)) return false
            itemCountInProcessedList.element += 1
            var counter = prefixCount;
            var incremented = (counter.element + 1);

            prefixCount.element = incremented;
            // maxCount is checked before each added fixed ad recurses to pick the next.
            if (prefixCount.element >= maxCount) return true
            // The recursive result is not used. The shared counter is checked again instead, so
            // reaching the limit deep in the chain still returns true.
            addFixedAd();
            return if (prefixCount.element >= maxCount) {
                true;
            } else {
                false;
            }
        } ?: run { return false }
    }

    if (addFixedAd()) return

    for (item in items) {
        val packageMightNotBeInstalled = filterEnabled && !InstalledAppsManager.containsPackage(item.packageName)
        // Ineligible ads, refused packages and duplicates are skipped without counting.
        if (!item.campaignAdModel.isEligible || packageMightNotBeInstalled ||
            !processedList.add(item)) {
            continue
        }
        itemCountInProcessedList.element += 1

        var counter = prefixCount;
        var incremented = (counter.element  + 1);

        prefixCount.element = incremented;
        if (prefixCount.element >= maxCount) {
            return
        }
        // For example, with maxCount 3, list ad A followed by two picked ads reaches 3 and stops
        // before the next list ad.
        if (addFixedAd()) return
    }

}
}
