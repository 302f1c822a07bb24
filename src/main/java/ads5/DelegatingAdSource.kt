/*
 * Acts as a suggestion source that contributes nothing on its own during prefetch, typing or
 * non-typing requests, and only hands the onProcessed step on to a BobbleAdSource, when one is
 * set.
 */
package ads5

import ads.velvitec.UniqueArrayList
import ads5.SuggestionSource.Config
import ads5.SuggestionSource.TypingStateInfo
import kotlinx.coroutines.CoroutineScope
import velvitec.model.SuggestionItem

/**
 * adSource is a public var, so it can be assigned or cleared after construction; while it is null,
 * onProcessed adds nothing.
 */
class DelegatingAdSource(config: Config, scope: CoroutineScope, var adSource: BobbleAdSource?) :
    SuggestionSource(config, scope) {

    fun isAdSourceUnset(): Boolean {
        return adSource == null
    }

    override suspend fun prefetch(): Int {
        return 0
    }

    override suspend fun getTypingStateData(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {

    }

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {

    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        // The safe call skips delegation when adSource is null; otherwise the shared processedList
        // is passed straight through for the delegate to fill.
        adSource?.fetchAdsWithInstallCheck(count, typingStateInfo, processedList, true)
    }

    override suspend fun onReset() {

    }


}
