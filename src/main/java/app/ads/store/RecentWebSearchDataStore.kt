/*
 * Keeps a stored list of recently clicked web search suggestions, newest first. addToRecent reads
 * the stored WebSearchItemList once, puts the new suggestion ahead of the old ones as a
 * recent-search item, trims the set with limitSize and writes it back as JSON.
 */
package app.ads.store

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItemList

/**
 * Recent web searches clicked by user
 */
object RecentWebSearchDataStore :
    BobbleDataStore("last_clicked_web_search_suggestion_module") {
    val complexData: ComplexData<WebSearchItemList> by lazy {
        ComplexData(
            getDataStore(context),
            "last_clicked_web_search_item",
            { WebSearchItemList() },
            WebSearchItemList::class.java,
            BobbleCoreSDK.moshi,
            false
        )
    }

    /**
     * Copies items in iteration order until the copy grows past ten, so at most 11 remain; from a
     * 15-item set, items 12 to 15 are dropped. The result is built with mutableSetOf, so the
     * caller's cast to MutableSet succeeds.
     */
    private fun limitSize(updatedList: MutableSet<WebSearchItem>): Set<WebSearchItem> {
        val upt = mutableSetOf<WebSearchItem>()
        for (i in updatedList) {
            if (upt.size > 10) break
            upt.add(i)
        }
        return upt
    }

    suspend fun addToRecent(webSearchItem: WebSearchItem) {
        try {
            var list = complexData.getOnce()
            // mutableSetOf keeps insertion order, so the new item stays first and the stored items
            // follow in their saved order.
            var updatedList: MutableSet<WebSearchItem> = mutableSetOf()
            updatedList.add(WebSearchItem(webSearchItem.suggestion, WebSearchTypes.RECENT_WEB_SEARCH, null))
            updatedList.addAll(list?.webSearchItemList ?: mutableSetOf())
            if (updatedList.size > 5) {
                updatedList = limitSize(updatedList) as MutableSet<WebSearchItem>
            }
            updatedList.let {
                complexData.put(
                    BobbleCoreSDK.moshi.adapter(WebSearchItemList::class.java)
                        .toJson(WebSearchItemList(it.toList()))
                )
            }
        } catch (e: Exception) {
            // Any read, encode or write failure is only printed and not rethrown.
            e.printStackTrace()
        }
    }
}
