/*
 * Loads the source's prefix tree with every title and keyword of each ad, so a typed prefix can be
 * traced back to its ad and field. Ads are indexed whether or not they are eligible; only the
 * category index skips ineligible ads. FilterAndSortAdsContinuation reads codes 0 and 1 to leave
 * those ads out of category scoring. WebSearchAdsContinuation reads code 6 to copy the matched
 * word into the item.
 */
package ads5

import ads.velvitec.PrefixTree
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.HtmlConvertedTitles
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

class DynamicTitleContinuation(
    private val items: List<BobbleAdItem>,
    private val source: BobbleAdSource
) {
    suspend fun invoke() {

        // The second AdEntry argument records which field of the ad the word came from
        for (bobbleAdItem in items) {
            // Codes 4 and 5 mark the short and long html-converted titles. A null title adds no
            // entry.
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
            // The same ad can sit under many words and codes. For example, an ad whose title is
            // also a whitelist word is entered once with code 4 and once with code 2.
            for (word in bobbleAdItem.campaignAdModel.tags) {
                source.prefixTree.add(word, BobbleAdSource.AdEntry(bobbleAdItem,
                    0))
            }
            for (word in bobbleAdItem.campaignAdModel.alternateWords) {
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
            // Alternate long titles may be null, unlike the four keyword lists, so only this field
            // is null-checked before looping.
            bobbleAdItem.campaignAdModel.extraWords?.let { extraWords ->
                for (word in extraWords) {
                    source.prefixTree.add(word, BobbleAdSource.AdEntry(bobbleAdItem,
                        6))
                }
            }
        }
    }
}

// The ad fields under the names used above: the blacklisted words (codes 0 and 1) take the ad out of
// prefix matches, the whitelisted ones match exactly (2) or on any prefix (3), and the alternate long
// titles (6) may replace the shown title.
private val CampaignAdModel.titles: HtmlConvertedTitles get() = htmlConvertedTitles
private val HtmlConvertedTitles.primaryTitle: String? get() = title
private val HtmlConvertedTitles.secondaryTitle: String? get() = titleLong
/**
 * tags and alternateWords hold the two blacklist lists (codes 0 and 1), not tag or alternate text.
 */
private val CampaignAdModel.tags: List<String> get() = blacklistExactKeywords
private val CampaignAdModel.alternateWords: List<String> get() = blacklistAutocompleteKeywords
/**
 * subtitleWords and descriptionWords hold the two whitelist lists (codes 2 and 3), not subtitle or
 * description text.
 */
private val CampaignAdModel.subtitleWords: List<String> get() = whitelistExactKeywords
private val CampaignAdModel.descriptionWords: List<String> get() = whitelistAutocompleteKeywords
private val CampaignAdModel.extraWords: List<String>? get() = alternateLongTitles
