package ads5

import ads.Category
import java.util.NavigableSet
import java.util.TreeSet

class FilterAndSortAdsContinuation(
    private val typingState: SuggestionSource.TypingStateInfo,
    private val source : BobbleAdSource
) {
    suspend fun invoke(): NavigableSet<BobbleAdSource.ScoredAd> {
            val query = typingState.inputText
            val termScores = typingState.categories
            // Iteration yields the highest score first; ads comparing equal under ScoredAd's
            // ordering are kept only once.
            val list = TreeSet<BobbleAdSource.ScoredAd>().descendingSet() // descending order

            // Wait for the pending fetch job before searching
            source.fetchJob?.join()

            // Ids of ads already matched through the prefix tree (exact tag matches and
            // alternate-word matches) are left out of category matching.
            val matchedAdIds = mutableSetOf<Int>()
            source.prefixTree.prefixSearch(query).forEach {
                // Tag entries (source 0) count only on exact match; alternate-word entries (source
                // 1) count on any prefix match.
                if ((it.item.source == 0 && it.exactMatch) || it.item.source == 1) {
                    matchedAdIds.add(it.item.bobbleAdItem.campaignAdModel.id)
                }
            }

            // Score the ads of each category by summing the scores of their keywords
            for ((category, _) in termScores) {
                // Categories with no indexed ads contribute nothing.
                val adsInCategory = source.adsByCategory[category] ?: continue
                for (bobbleAdItem in adsInCategory) {
                    var score = 0.0f
                    for (keyword in bobbleAdItem.campaignAdModel.keywords) {
                        // Keywords absent from termScores add zero, e.g. keywords [a, b] with
                        // a=0.5 and b unscored give 0.5.
                        score += termScores[Category(keyword)] ?: 0.0f
                    }
                    // Excluded ads are still scored but never added.
                    if (bobbleAdItem.campaignAdModel.id !in matchedAdIds) {
                        list.add(BobbleAdSource.ScoredAd(bobbleAdItem, score))
                    }
                }
            }

        return list
    }
}
