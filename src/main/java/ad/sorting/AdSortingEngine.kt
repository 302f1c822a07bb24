/*
 * Sorts the eligible ads of each load into four buckets and picks one ad per slot. loadAds clears
 * the buckets and sets the eCPM and personalisation switches from the settings. It then scores
 * each eligible ad against the combined user preferences, files it by that score and by impression
 * count, and indexes ads pinned to a position. pop tries, in order, the persisted ad for that
 * slot, a weighted pick among the pinned ads, and then the cached PreferenceAdSelector of each
 * provider key followed by the default key, all of which share the same bucket lazies. loadAds
 * must run before pop, because pop reads the switches, preferences and fixed positions that
 * loadAds stores.
 */
package ad.sorting

import ads5.BobbleAdSource.ScoredAd
import app.ads.selection.PreferenceAdSelector
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.toInt
import com.quadarix.smart_suggestions.data.ad_models.FixedPosition
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import userpreference.UserPreference
import java.util.Random

/**
 * Holds the eligible ads of the last loadAds call in four buckets (preferred or not, explore or
 * high), each sorted on first read and again on later loads, and hands out one ad per slot through pop.
 */
class AdSortingEngine(private val userPreferenceEngine: UserPreferenceEngine) {

    private var ecpmEnabled: Boolean = false
    private var upEnabled: Boolean = false
    /**
     * Slot index and ad that pop returns once for that index and then clears; set by each loadAds
     * that gets past the switch check.
     */
    private var persistedAd: Pair<Int, BobbleAdItem>? = null
    private var ecpmExplorePercent = 0f
    private var upExplorePercent = 0f
    private var fixedPositions: List<FixedPosition> = emptyList()

    /**
     * Ads pinned by fixedPositionIndex, keyed by that index; pickFixedAd removes each ad it
     * returns until the next loadAds refills the map.
     */
    private val adsByPosition = mutableMapOf<Int, MutableList<BobbleAdItem>>()

    private var bobbleAds: List<BobbleAdItem> = emptyList()

    private var userPreferences: List<UserPreference> = emptyList()

    private val enginesByKey = mutableMapOf<String, PreferenceAdSelector>()

    /**
     * One selector per key, built on first use and kept across loads; every selector gets the same
     * four Lazy objects, so all of them see the buckets that each loadAds refills in place. The
     * _default key gets no filter; any other key keeps only ads whose appPackageCategory equals
     * the key.
     */
    private fun engineFor(key: String): PreferenceAdSelector = enginesByKey.getOrPut(key) {
        PreferenceAdSelector(
            nonPreferredExploreLazy,
            nonPreferredHighLazy,
            preferredExploreLazy,
            preferredHighLazy,
            if (key == "_default") null else KeyMatchPredicate(key)
        )
    }

    private val nonPreferredExploreEcpmAds = mutableListOf<ScoredAd>()

    /**
     * Fewest impressions first. The sort runs on first read of value and again in each later
     * loadAds.
     */
    private val nonPreferredExploreLazy: Lazy<MutableList<ScoredAd>> = lazy {
        // The sort depends on ecpmEnabled as it stands at the first read; with eCPM off the list
        // keeps insertion order.
        if (ecpmEnabled && nonPreferredExploreEcpmAds.size > 1) {
            nonPreferredExploreEcpmAds.sortWith(ImpressionComparator())
        }
        nonPreferredExploreEcpmAds
    }

    private val nonPreferredHighEcpmAds = mutableListOf<ScoredAd>()

    /**
     * Highest eCpm first, and sorted only when eCPM ordering is on, like the explore bucket above.
     */
    private val nonPreferredHighLazy: Lazy<MutableList<ScoredAd>> = lazy {
        if (ecpmEnabled && nonPreferredHighEcpmAds.size > 1) {
            nonPreferredHighEcpmAds.sortWith(ScoreComparator())
        }
        nonPreferredHighEcpmAds
    }

    private val preferredHighEcpmAds = mutableListOf<ScoredAd>()

    /**
     * The comparators below are declared after these lazies, but they are used only when value is
     * first read, after construction, so they are already set by then.
     */
    private val preferredHighLazy: Lazy<MutableList<ScoredAd>> = lazy {
        preferredHighEcpmAds.sortWith(preferredHighOrder)
        preferredHighEcpmAds
    }

    /**
     * Highest preference score first, with ties broken by higher eCpm when eCPM ordering is on. In
     * eCPM-only loads every score is 0, so the order is by eCpm alone, e.g. eCpm 5.0 before 3.2.
     */
    private val preferredHighOrder = Comparator<ScoredAd> { a, b ->
        var diff = b.score.compareTo(a.score)
        if (diff == 0 && ecpmEnabled) {
            diff = b.bobbleAdItem.campaignAdModel.eCpm.compareTo(a.bobbleAdItem.campaignAdModel.eCpm);
        }
        diff
    }

    private val preferredExploreEcpmAds = mutableListOf<ScoredAd>()

    private val preferredExploreLazy: Lazy<MutableList<ScoredAd>> = lazy {
        preferredExploreEcpmAds.sortWith(preferredExploreOrder)
        preferredExploreEcpmAds
    }

    /**
     * Highest score first, with ties broken by fewer impressions when eCPM ordering is on, so
     * among equal scores the least shown ads come first.
     */
    private val preferredExploreOrder = Comparator<ScoredAd> { a, b ->
        var diff = b.score.compareTo(a.score)
        if (diff == 0 && ecpmEnabled) {
            diff = a.bobbleAdItem.campaignAdModel.impressions.compareTo(b.bobbleAdItem.campaignAdModel.impressions)
        }
        diff
    }

    companion object {
        /**
         * Separate generators for the eCPM explore draw, the personalisation explore draw and
         * fixed picks, shared by all instances.
         */
        private val ecpmRandom = Random()
        private val upRandom = Random()
        private val fixedRandom = Random()
    }

    // Weighted random pick among the ads pinned to this position
    private fun pickFixedAd(index: Int): BobbleAdItem? {
        val items = adsByPosition[index]
        if (items.isNullOrEmpty()) return null
        // Each ad wins with chance weight/total. Example: weights 3 and 1 give a total of 4; r of
        // 0, 1 or 2 drops below 0 after subtracting 3 and picks the first ad, while r of 3 becomes
        // 0, then -1, and picks the second. nextInt needs a positive bound, so the weights must
        // sum above zero.
        val total = items.sumOf { it.campaignAdModel.fixedPositionWeightage }
        var r = fixedRandom.nextInt(total)
        for (item in items) {
            r -= item.campaignAdModel.fixedPositionWeightage
            if (r < 0) {
                // Removed so that later pops at this index pick among the rest; the returned copy
                // is flagged isFixedAd, while the list held the original.
                items.remove(item)
                return item.copy(isFixedAd = true)
            }
        }
        return null
    }

    /**
     * Filter for a provider key: keeps ads whose appPackageCategory equals the key exactly.
     */
    private data class KeyMatchPredicate(val key: String) : (ScoredAd) -> Boolean {
        override fun invoke(ad: ScoredAd) = ad.bobbleAdItem.campaignAdModel.appPackageCategory == key
    }

    /**
     * Sums the score of every preference whose key equals one of the ad's normalised categories,
     * counting each matching category, so a repeated tag adds twice. Example: preferences sports
     * 0.4 and news 0.2 against categories [sports, news] give 0.6. Null marks the ad as not
     * preferred: no preferences, no categories, or a total of exactly 0, which includes scores
     * that cancel out.
     */
    private fun scoreByPreferences(bobbleAd: BobbleAdItem, userPreferences: List<UserPreference>): ScoredAd? {
        if (userPreferences.isEmpty()) return null
        if (bobbleAd.campaignAdModel.normalisedCategories.isEmpty()) return null

        var score = 0.0f

        for (userPreference in userPreferences) {
            for (tag in bobbleAd.campaignAdModel.normalisedCategories) {
                if (userPreference.key == tag) {
                    score += userPreference.score
                }
            }
        }
        if (score == 0.0f) {
            return null
        }
        return ScoredAd(bobbleAd, score)
    }

    /**
     * Orders by eCpm, highest first; the preference score is ignored.
     */
    private class ScoreComparator : Comparator<ScoredAd> {
        override fun compare(ad: ScoredAd, other: ScoredAd): Int {
            return other.bobbleAdItem.campaignAdModel.eCpm.compareTo(ad.bobbleAdItem.campaignAdModel.eCpm)
        }
    }

    /**
     * Fewest impressions first; ties keep their insertion order because sortWith is stable.
     */
    private class ImpressionComparator : Comparator<ScoredAd> {
        override fun compare(ad: ScoredAd, other: ScoredAd): Int {
            return ad.bobbleAdItem.campaignAdModel.impressions.compareTo(other.bobbleAdItem.campaignAdModel.impressions)
        }
    }

    // Sorts again the buckets whose lazy value was already read, since their lazy sort runs only once.
    private fun resortLoadedBuckets() {
        // The nonPreferred buckets are sorted again only with eCPM on, matching the condition in
        // their lazy blocks.
        if (ecpmEnabled && nonPreferredExploreLazy.isInitialized()) nonPreferredExploreEcpmAds.sortWith(ImpressionComparator())
        if (ecpmEnabled && nonPreferredHighLazy.isInitialized()) nonPreferredHighEcpmAds.sortWith(ScoreComparator())
        if (preferredHighLazy.isInitialized()) preferredHighEcpmAds.sortWith(preferredHighOrder)
        if (preferredExploreLazy.isInitialized()) preferredExploreEcpmAds.sortWith(preferredExploreOrder)
    }

    fun loadAds(
        bobbleAds: List<BobbleAdItem>,
        userPersonalisation: Boolean,
        mediationAlgoSettings: MediationAlgoSettings,
        fixedPositions: List<FixedPosition>,
        persisted: Pair<Int, BobbleAdItem>?
    ) {
        // The buckets are cleared in place rather than replaced, because the lazies and every
        // cached selector hold these same list objects.
        nonPreferredExploreEcpmAds.clear()
        nonPreferredHighEcpmAds.clear()
        preferredHighEcpmAds.clear()
        preferredExploreEcpmAds.clear()
        adsByPosition.clear()
        upEnabled = userPersonalisation && mediationAlgoSettings.enableUserPersonalisation
        ecpmEnabled = mediationAlgoSettings.enableEcpmOrdering
        // With both switches off, this returns before the new ads, persisted ad or fixed positions
        // are stored, so pop still sees those from an earlier load; the buckets and the pinned map
        // are already empty.
        if (!isAnyEnabled())
            return

        ecpmExplorePercent = mediationAlgoSettings.exploreEcpmPercentage
        upExplorePercent = mediationAlgoSettings.exploreUserPersonalisationPercentage

        this.bobbleAds = bobbleAds
        this.persistedAd = persisted
        this.fixedPositions = fixedPositions

        userPreferences = userPreferenceEngine.combinedPreferences()

        val maxImpressionForExploration = mediationAlgoSettings.maxImpressionForExploration
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_ads_sorting_engine",
                    "maxImpressionForExploration: $maxImpressionForExploration",
                    null
                )
            )
        }
        for (bobbleAd in this.bobbleAds) {
            // Ineligible ads go into no bucket and are not indexed as pinned either.
            if (!bobbleAd.campaignAdModel.isEligible)
                continue
            // With both switches on, ads are split by preference match and by whether their
            // impressions are below the exploration cap. Example: with a cap of 1000, an unmatched
            // ad with 200 impressions goes to nonPreferredExplore, and a matched ad with 1500 goes
            // to preferredHigh.
            if (upEnabled && ecpmEnabled) {
                val preferenceScoredAd =
                    scoreByPreferences(bobbleAd, userPreferences)
                if (preferenceScoredAd == null) {
                    if (bobbleAd.campaignAdModel.impressions < maxImpressionForExploration)
                        nonPreferredExploreEcpmAds.add(ScoredAd(bobbleAd, 0f))
                    else
                        nonPreferredHighEcpmAds.add(ScoredAd(bobbleAd, 0f))
                } else {
                    if (bobbleAd.campaignAdModel.impressions < maxImpressionForExploration)
                        preferredExploreEcpmAds.add(preferenceScoredAd)
                    else
                        preferredHighEcpmAds.add(preferenceScoredAd)
                }
            } else if (ecpmEnabled) {
                // eCPM only: every ad goes into a preferred bucket with score 0, split by the same
                // impression cap, and the nonPreferred buckets stay empty.
                if (bobbleAd.campaignAdModel.impressions < maxImpressionForExploration)
                    preferredExploreEcpmAds.add(
                        ScoredAd(bobbleAd, 0f)
                    )
                else
                    preferredHighEcpmAds.add(
                        ScoredAd(bobbleAd, 0f)
                    )
            } else if (upEnabled) {
                // Personalisation only: there is no explore split; matched ads go to preferredHigh
                // and the rest to nonPreferredHigh.
                val preferenceScoredAd =
                    scoreByPreferences(bobbleAd, userPreferences)
                if (preferenceScoredAd == null) {
                    nonPreferredHighEcpmAds.add(ScoredAd(bobbleAd, 0f))
                } else {
                    preferredHighEcpmAds.add(preferenceScoredAd)
                }
            }

            // Pinned ads are indexed here in addition to being placed in a bucket above.
            bobbleAd.campaignAdModel.fixedPositionIndex?.let {
                adsByPosition.getOrPut(it) { mutableListOf() }.add(bobbleAd)
            }
        }

        resortLoadedBuckets()

        // Reading value here triggers the first sort of each bucket; buckets read before were sorted
        // again just above. Without logging, the first sort happens on the first read by a selector.
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_ads_sorting_engine",
                    "preferredHighEcpmAds: " + preferredHighLazy.value.size,
                    null
                )
            )
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_ads_sorting_engine",
                    "preferredExploreEcpmAds: " + preferredExploreLazy.value.size,
                    null
                )
            )
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_ads_sorting_engine",
                    "nonPreferredHighEcpmAds: " + nonPreferredHighLazy.value.size,
                    null
                )
            )
        }
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_ads_sorting_engine",
                    "nonPreferredExploreEcpmAds: " + nonPreferredExploreLazy.value.size,
                    null
                )
            )
        }
    }

    fun pop(index: Int): BobbleAdItem? {

        // A persisted ad wins only for its own index and is returned once; a pop at any other
        // index leaves it in place.
        persistedAd?.let {
            if (it.first == index) {
                persistedAd = null
                if (LogKeeper.enabled) {
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "upe_ads_sorting_engine",
                            "pop called $index: chosen from persisted ad: ${it.second}",
                            null
                        )
                    )
                }
                return it.second
            }
        }

        pickFixedAd(index)?.let { fixed ->
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "upe_ads_sorting_engine",
                        "pop called $index: chosen from fixed ad: $fixed",
                        null
                    )
                )
            }
            return fixed
        }

        // Each draw happens only when its switch is on; the flags go to every selector tried for
        // this slot, so all keys share the same explore choice.
        val upExplore = upEnabled && pickExplore(upRandom, upExplorePercent)
        val ecpmExplore = ecpmEnabled && pickExplore(ecpmRandom, ecpmExplorePercent)

        var adItem: BobbleAdItem? = null

        val allKeysForPosition = mutableListOf<String>()

        // Provider keys come from every fixed position whose one-based position matches this
        // zero-based index, e.g. index 2 matches oneBasedPosition 3; _default is always tried
        // last.
        fixedPositions.forEach { fixedPosition ->
            val position = fixedPosition.oneBasedPosition
            if (position == index + 1) {
                allKeysForPosition.addAll(fixedPosition.providers)
            }
        }
        allKeysForPosition.add("_default")

        // Stops at the first selector that returns an ad; the result is null only if every key's
        // selector returned null.
        for (key in allKeysForPosition) {
            adItem = engineFor(key).selectAd(
                userPreferenceExplore = upExplore,
                ecpmExplore = ecpmExplore,
                userPreferences = userPreferences,
                enableUserPreferenceKillSwitch = upEnabled,
                enableEcpmSortingKillSwitch = ecpmEnabled
            )
            if (adItem != null) break
        }

        if (LogKeeper.enabled) {
            // UP and eCPM are logged as 1 when that switch is on and this pop did not explore.
            LogKeeper.addLog(
                LogKeeper.Log(
                    "upe_ads_sorting_engine",
                    "pop called $index: UP:${(!upExplore and upEnabled).toInt()}, eCPM:${(!ecpmExplore and ecpmEnabled).toInt()}, adItem: $adItem",
                    null
                )
            )
        }

        return adItem
    }

    private fun pickExplore(random: Random, explorePercentage: Float): Boolean {
        // Draws r in 0..99 and explores when r is at most the percentage times 100, counting both
        // ends: 0.1 explores for r from 0 to 10, which is 11 of 100 values, and 0 still explores
        // when r is 0.
        val r = random.nextInt(100)
        return r <= (explorePercentage * 100);
    }

    /**
     * True when at least one switch set by the last loadAds is on.
     */
    fun isAnyEnabled() = upEnabled || ecpmEnabled

}
