/*
 * Supplies ad suggestions from a list that prefetch fetches through DirectAdsSDK. Until prefetch
 * succeeds, every method adds nothing, since ads starts empty. In the non-typing state it appends
 * up to count ads whose package isPackageInstalled reports as not installed. onProcessed also
 * requires the ad title to equal the input text. Typing-state data and init do nothing.
 */
package ads5

import ads.velvitec.UniqueArrayList
import ads.velvitec.isPackageInstalled
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.DirectAdsSDK
import kotlinx.coroutines.CoroutineScope
import velvitec.model.MiAdItem
import velvitec.model.SuggestionItem

class MiAdSource(config: Config, scope: CoroutineScope) : SuggestionSource(config, scope) {

    /**
     * Starts empty and is replaced only by prefetch; onReset leaves it alone, so the same ads
     * serve every call until the next prefetch.
     */
    private var ads: List<MiAdItem> = emptyList()

    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        return
    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {
        // Counts only items that processedList.add accepts: with count 2 and ads A, B, C where add
        // returns false for B, A and C are added before the loop stops.
        var added = 0
        try {
            for (item in ads) {
                if (!isPackageInstalled(item.packageName)) {
                    if (processedList.add(item)) {
                        added++
                        if (added >= count) break
                    }
                }
            }
        } catch (e: Exception) {
            // An exception ends the loop but keeps whatever was already added to processedList; it
            // is logged only when LogKeeper is enabled.
            if (LogKeeper.enabled)
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "smart_suggestion_debug",
                        "Exception at getNonTyping state @ MiAdSource : " + e.toString(),
                        null
                    )
                )
        }
    }

    /**
     * The prefetched ads are kept until the next prefetch.
     */
    override suspend fun onReset() {}

    override suspend fun prefetch(): Int {
        ads = try {
            // A null anywhere in the call chain, or a null result, gives an empty list, so ads is
            // never null; map builds a new list from the fetched result.
            DirectAdsSDK.adsAppInterface.adServiceInstance?.adFetchManager?.fetchSmartSuggestions(
                config.placementName,
                config.packageName,
                config.loaderTimeout
            )?.map { it } ?: emptyList()
        } catch (e: Throwable) {
            if (LogKeeper.enabled)
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "smart_suggestion_debug",
                        "Exception at getNonTyping state @ MiAdSource : " + e.toString(),
                        null
                    )
                )
            emptyList()
        }
        // Zero when the fetch failed or returned nothing.
        return ads.size
    }

    override suspend fun init() {
        return
    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        try {
            var added = 0;
            for (item in ads) {
                // Whole-title match that ignores case: input "maps" matches title "Maps" but not
                // "Maps Pro".
                if (item.adData.adTitle.equals(typingStateInfo.inputText, true) && !isPackageInstalled(
                        item.packageName
                    )
                ) {
                    if (processedList.add(item)) {
                        added++
                        if (added >= count) break
                    }
                }
            }
        } catch (e: Exception) {
            if (LogKeeper.enabled)
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "smart_suggestion_debug",
                        "Exception at getTyping state @ MiAdSource : " + e.toString(),
                        null
                    )
                )
        }
    }
}
