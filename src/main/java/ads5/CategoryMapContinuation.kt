/*
 * Indexes ads by keyword. Each keyword of an eligible ad becomes a Category key whose list gains
 * that ad, and the filled map is then set on the source.
 */
package ads5

import ads.Category
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

class CategoryMapContinuation(
    private val items: List<BobbleAdItem>,
    private val categoryMap: MutableMap<Category, MutableList<BobbleAdItem>>,
    private val source: BobbleAdSource
) {
    suspend fun invoke() {

        for (bobbleAdItem in items) {
            if (bobbleAdItem.campaignAdModel.isEligible) {
                for (tag in bobbleAdItem.campaignAdModel.keywords) {
                    val category = Category(tag)
                    // Lists already in the passed map are appended to. A keyword repeated within
                    // one ad adds that ad once per repeat.
                    categoryMap.getOrPut(category) { mutableListOf() }.add(bobbleAdItem)
                }
            }
        }
        source.categoryMap = categoryMap
    }
}
