/*
 * Picks one ad per selectAd call from four sorted ad lists: preferred or not, crossed with explore
 * or high eCPM. Each list is read through a lazily built FilteredCursor that shares one condition.
 * The two explore flags choose which list to try first, and an empty result falls back through all
 * four lists in a fixed order. Cursors keep their position, so repeated calls on one selector
 * return successive ads. The chosen ad is copied with mediation info built from the kill switches,
 * the flags and the ad's bucket.
 */
package app.ads.selection

import ads5.BobbleAdSource
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.user_preference.model.Source
import userpreference.UserPreference

class PreferenceAdSelector(
    nonPreferredExploreEcpmAdsSorted: Lazy<List<BobbleAdSource.ScoredAd>>,
    nonPreferredHighEcpmAdsSorted: Lazy<List<BobbleAdSource.ScoredAd>>,
    preferredExploreEcpmAdsSorted: Lazy<List<BobbleAdSource.ScoredAd>>,
    preferredHighEcpmAdsSorted: Lazy<List<BobbleAdSource.ScoredAd>>,
    private val condition: ((BobbleAdSource.ScoredAd) -> Boolean)?
) {

    /**
     * A list is evaluated only when its cursor is first used, so lists the selection never reaches
     * are never computed.
     */
    private val nonPreferredExploreCursor by lazy {
        FilteredCursor(nonPreferredExploreEcpmAdsSorted.value, condition)
    }
    private val nonPreferredHighCursor by lazy {
        FilteredCursor(nonPreferredHighEcpmAdsSorted.value, condition)
    }
    private val preferredHighCursor by lazy {
        FilteredCursor(preferredHighEcpmAdsSorted.value, condition)
    }
    private val preferredExploreCursor by lazy {
        FilteredCursor(preferredExploreEcpmAdsSorted.value, condition)
    }

    /**
     * Gathers the sources of every user preference whose key equals one of the ad's normalised
     * categories, with no deduplication. A preference matching two categories adds its sources
     * twice.
     */
    private fun sourcesForPreferences(
        userPreferences: List<UserPreference>,
        bobbleAdItem: BobbleAdItem
    ): List<Source> {

        val sources = ArrayList<Source>()

        for (bubbleAdItem in bobbleAdItem.campaignAdModel.normalisedCategories) {
            for (userPreference in userPreferences) {
                if (userPreference.key == bubbleAdItem) {
                    sources.addAll(userPreference.sources)
                }
            }
        }
        return sources
    }

    fun selectAd(
        userPreferenceExplore: Boolean,
        ecpmExplore: Boolean,
        userPreferences: List<UserPreference>,
        enableUserPreferenceKillSwitch: Boolean,
        enableEcpmSortingKillSwitch: Boolean
    ): BobbleAdItem? {

        // Each result carries the ad, whether it came from a preferred bucket and whether from a high eCPM bucket.
        fun nonPrefEcpm(): Triple<BobbleAdSource.ScoredAd, Boolean, Boolean>? {
            val list = nonPreferredHighCursor.next()

            return list?.let { Triple(it, false, true) }
        }

        // Example: userPreferenceExplore true and ecpmExplore false goes straight to the
        // non-preferred high list. Both false takes the preferred high list. The fallback may call
        // a cursor that already returned null, which simply yields null again.
        val pairs: Triple<BobbleAdSource.ScoredAd, Boolean, Boolean>? = when {
            (userPreferenceExplore && ecpmExplore) -> {
                nonPreferredExploreCursor.next()
                    ?.let { Triple(it, false, false) }
                    ?: nonPrefEcpm()
            }
            userPreferenceExplore -> nonPrefEcpm()

            ecpmExplore -> {
                preferredExploreCursor.next()?.let { Triple(it, true, false) }
                    ?: let {
                        preferredHighCursor.next()?.let { Triple(it, true, true) }
                    }
            }
            else -> preferredHighCursor.next()?.let { Triple(it, true, true) }
        } ?: let {
            // Nothing in the requested bucket: fall back through all buckets in a fixed order.
            preferredHighCursor.next()?.let { Triple(it, true, true) }
                ?: preferredExploreCursor.next()?.let { Triple(it, true, false) }
                ?: nonPreferredHighCursor.next()?.let { Triple(it, false, true) }
                ?: nonPreferredExploreCursor.next()?.let { Triple(it, false, false) }
        }

        if (pairs != null) {
            val (bobbleAdItem, preferred, highEcpm) = pairs
            val userPref = bobbleAdItem.bobbleAdItem

            // Every mediation field is gated by a kill switch. Example: with
            // enableEcpmSortingKillSwitch true, ecpmExplore false and an ad from the preferred
            // high list, the second and fourth fields are true. With
            // enableUserPreferenceKillSwitch false, the first and third fields are false and the
            // sources list is empty.
            return userPref.copy(
                mediationInfo = BobbleAdItem.MediationInfo(
                    enableUserPreferenceKillSwitch && !userPreferenceExplore,
                    enableEcpmSortingKillSwitch && !ecpmExplore,
                    enableUserPreferenceKillSwitch && preferred,
                    enableEcpmSortingKillSwitch && highEcpm,
                    if (enableUserPreferenceKillSwitch && preferred) sourcesForPreferences(
                        userPreferences,
                        userPref
                    ) else emptyList()
                )
            )
        }

        // Reached only when the requested lists and all four fallback cursors returned null.
        return null
    }
}
