package ads5

import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

class DynamicTitleContinuation(
    private val items: List<BobbleAdItem>,
    private val source: BobbleAdSource
) {
    /**
     * Codes used here: 4 primary title, 5 secondary title, 0 tags, 1 alternate words, 2 subtitle
     * words, 3 description words, 6 extra words.
     */
    suspend fun invoke() {

        // The second AdEntry argument records which field of the ad the word came from
        for (bobbleAdItem in items) {
            // A null title is not indexed; the tertiary title is never indexed here.
            bobbleAdItem.campaignAdModel.titles.primaryTitle?.let {
                source.prefixTree.add(
                    it,
                    BobbleAdSource.AdEntry(
                        bobbleAdItem,
                        4
                    )
                )
            }
            bobbleAdItem.campaignAdModel.titles.secondaryTitle?.let {
                source.prefixTree.add(
                    it,
                    BobbleAdSource.AdEntry(
                        bobbleAdItem,
                        5
                    )
                )
            }
            for (word in bobbleAdItem.campaignAdModel.tags) {
                // FilterAndSortAdsContinuation treats code 0 as matching only on exact words.
                source.prefixTree.add(word, BobbleAdSource.AdEntry(bobbleAdItem,
                    0))
            }
            for (word in bobbleAdItem.campaignAdModel.alternateWords) {
                // Code 1 entries exclude their ad from category matching on any prefix match.
                source.prefixTree.add(word, BobbleAdSource.AdEntry(bobbleAdItem,
                    1))
            }
            for (word in bobbleAdItem.campaignAdModel.subtitleWords) {
                source.prefixTree.add(word, BobbleAdSource.AdEntry(bobbleAdItem,
                    2))
            }
            for (word in bobbleAdItem.campaignAdModel.descriptionWords) {
                source.prefixTree.add(word, BobbleAdSource.AdEntry(bobbleAdItem,
                    3))
            }
            bobbleAdItem.campaignAdModel.extraWords?.let { extraWords ->
                for (word in extraWords) {
                    // Code 6 entries make WebSearchAdsContinuation copy the matched word into the
                    // item.
                    source.prefixTree.add(word, BobbleAdSource.AdEntry(bobbleAdItem,
                        6))
                }
            }
        }
    }
}
