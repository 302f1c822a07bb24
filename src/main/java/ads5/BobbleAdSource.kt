/*
 * Supplies campaign ad suggestions to a suggestion pipeline. prefetch downloads ads, drops dynamic
 * ones, moves one persisted ad and provider-bound ads into their slots, then loads the list into
 * the sorting engine and starts two background jobs: one builds a category map, and the other
 * waits for it and then fills the prefix index. Typing-state calls fill a caller-owned
 * UniqueArrayList from fixed slots, intent matches and scored title or intent matches. Non-typing
 * calls pop from the sorting engine or walk the list in order. Lookups keyed by input text are
 * cached until the next prefetch, and selections maintain a short list of recently clicked ads
 * that is written out on reset.
 */
package ads5

import ad.sorting.AdSortingEngine
import ads.Category
import ads.velvitec.PrefixTree
import ads.velvitec.UniqueArrayList
import ads.velvitec.stripHtmlTags
import ads.velvitec.trimPunctuation
import ads2.CampaignAdsFetcher
import ads3.AdServiceInstance
import android.os.SystemClock
import app.ads.store.PersistAdDataStore
import app.ads.store.VelviTecDataStore
import app.cardtypes.OpenTarget
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.FixedPosition
import com.quadarix.smart_suggestions.data.ad_models.WhitelistTime
import com.quadarix.smart_suggestions.data.data_models.PersistAdMetadata
import com.quadarix.smart_suggestions.data.data_models.PersistAdSettings
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import java.util.Collections
import java.util.NavigableSet
import java.util.TreeSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import velvitec.model.SuggestionItem

/**
 * shouldReplaceAlternateTitle controls two things: whether matchAlternateTitle rewrites anything,
 * and whether source-6 prefix matches carry their matched word as dynamicMatchedTitle.
 */
class BobbleAdSource(
    config: Config,
    scope: CoroutineScope,
    private val adServiceInstance: AdServiceInstance,
    private val adsApiCaller: CampaignAdsFetcher,
    private val shouldReplaceAlternateTitle: Boolean
) : SuggestionSource(config, scope) {
    /**
     * Loaded once per successful prefetch through initialiseAdSortingEngine; getNonTypingStateData
     * pops from it whenever any of its algorithms is enabled.
     */
    private val sortingEngine = AdSortingEngine(
        adServiceInstance.adRequestManager
    )
    /**
     * Refreshed from the data store by onReset; while false, both typing paths and the non-typing
     * path add nothing.
     */
    private var adsEnabled = true
    /**
     * Replaced as a whole only at the end of a successful prefetch, so readers that copy it to a
     * local keep one consistent list for their loop.
     */
    private var ads: List<BobbleAdItem> = emptyList()

    /**
     * Either the fetched positions, when every zeroBasedPosition is non-negative and distinct, or
     * empty.
     */
    private var fixedPositions: List<FixedPosition> = emptyList()
    /**
     * Completes once DynamicTitleContinuation has run over the current ads; prefix lookups await
     * it before searching adIndex.
     */
    private var fetchJob: Deferred<Unit>? = null
    /**
     * Job building adsByCategory; launchFixedPositionSetup joins it, so the index step starts only
     * after the map exists.
     */
    private var sortJob: Job? = null

    private val adIndex = PrefixTree<AdEntry>()

    /** The index under the name its indexer, DynamicTitleContinuation, uses. */
    internal val prefixTree: PrefixTree<AdEntry> get() = adIndex

    /**
     * Category to the titled, non-dynamic ads listing it; an ad with several normalised categories
     * appears in several lists.
     */
    private var adsByCategory: Map<Category, List<BobbleAdItem>> = emptyMap()

    /**
     * Read from the data store in initialisePersistAdsData; the default instance is used until
     * then or when nothing is stored.
     */
    private var persistSettings: PersistAdSettings = PersistAdSettings()

    /**
     * Most recent entry first, at most seven after a registration; impression counts grow on
     * non-typing views.
     */
    private var persistAds: List<PersistAdMetadata> = emptyList()
    /**
     * Mirrors persistSettings.enable as of the last prefetch and gates both impression counting
     * and registration.
     */
    private var persistEnabled = false

    /**
     * Input text to the scored ad list from getFilteredAds; wrapped so that calls from different
     * coroutines are synchronised, and cleared on each prefetch.
     */
    private val adsCache =
        Collections.synchronizedMap(LinkedHashMap<String, List<BobbleAdItem>>())

    /**
     * Input text to prefix-index results; filled by getPrefixMatchAds and getTitleMatchAds and
     * cleared on each prefetch.
     */
    private val prefixMatchAdCache =
        Collections.synchronizedMap(LinkedHashMap<String, List<BobbleAdItem>>())

    override fun getRequiredClasses(): List<Class<*>> {
        return listOf(BobbleAdItem::class.java)
    }

    /**
     * Prefetches ads
     */
    override suspend fun prefetch(): Int {
        return withContext(Dispatchers.Default) {
            // Clears the fetcher's pending requests before a new fetch is issued.
            adsApiCaller.clearRequests()
            // With mediation enabled, the fetcher is asked for duplicate ads as well.
            val useAdSorting = config.mediationAlgoSettings.isEnabled()
            // Any failure is logged and becomes null, so the elvis returns 0 and leaves the
            // previous ads, positions and caches in place.
            val adResponse = try {
                adsApiCaller.fetchCampaignAds(
                    adServiceInstance.adFetchManager,
                    config.placementName,
                    config.packageName ?: "",
                    config.loaderTimeout,
                    scope = scope,
                    duplicateAds = useAdSorting,
                )
            } catch (t: Throwable) {
                if (LogKeeper.enabled)
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "smart_suggestion",
                            "Failed to fetch ads",
                            t
                        )
                    )
                null
            } ?: return@withContext 0
            // Dynamic ads are excluded from every list this class serves.
            val ads = adResponse.ads.filter { !it.campaignAdModel.isDynamic }.toMutableList()
            // A single duplicate or negative position discards all fixed positions; for example
            // [0, 2, 2] gives an empty list.
            val fixedPositions = if (adResponse.fixedPositions.hasUniqueFixedPositions()) {
                adResponse.fixedPositions
            } else {
                emptyList()
            }
            // Must run before applyPersistentAd, which reads persistSettings and persistAds.
            initialisePersistAdsData()
            // Moves the persisted ad before fixed positions are applied, so a provider-bound slot
            // can still displace it.
            val persistedAd = applyPersistentAd(ads)
            applyFixedPositions(ads, fixedPositions)
            // The fields are set before the engine is initialised because
            // initialiseAdSortingEngine reads both this.ads and this.fixedPositions.
            this@BobbleAdSource.ads = ads
            this@BobbleAdSource.fixedPositions = fixedPositions
            initialiseAdSortingEngine(persistedAd)
            // launchAdSorting must assign sortJob before launchFixedPositionSetup reads it for its
            // join.
            launchAdSorting(ads)
            launchFixedPositionSetup(ads)
            // Cached lookups were computed from the previous ads and would otherwise outlive them.
            adsCache.clear()
            prefixMatchAdCache.clear()
            this@BobbleAdSource.ads.size
        }
    }

    private fun launchFixedPositionSetup(ads: List<BobbleAdItem>) {
        // Replacing fetchJob makes later prefix lookups wait on the index built for the new ads.
        fetchJob = scope.async {
            // Matching waits until the category map is built
            sortJob?.join()
            DynamicTitleContinuation(ads, this@BobbleAdSource).invoke()
        }
    }

    override suspend fun prepareSuggestions(
        typingStateInfo: TypingStateInfo,
        webSearch: List<String>,
        maxCount: Int,
        preProcessedList: UniqueArrayList<SuggestionItem>
    ) = withContext(Dispatchers.Default) {
        // In the contact app type, only title or intent equality and category neighbours are used,
        // with no fixed slots or scoring.
        if (!adsEnabled) return@withContext
        if (config.appType == OpenTarget.CONTACT) {
            addMatchingAds(maxCount, typingStateInfo, preProcessedList)
            return@withContext
        } else {
            var added = 0
            // Fixed positions count ad slots only, so the index starts at the number of ads
            // already in the list; for example, two earlier ads make the next ad slot 2.
            var index = preProcessedList.count { it is BobbleAdItem }

            // Local copy so a concurrent prefetch cannot swap the list during the loops.
            val ads = ads

            // add the ad configured for the current fixed position, if any
            suspend fun addFixedAd(): Boolean {
                // Returns true when the limit is reached. After a successful add it recurses, so
                // consecutive fixed slots such as 3 and 4 are both filled before normal ads
                // resume.
                val fixedAd = getFixedAdPosition(typingStateInfo, index)
                if (fixedAd == null || !preProcessedList.add(fixedAd)) return false
                index++
                if (++added >= maxCount) return true
                // The nested result is ignored here because the added >= maxCount check below
                // covers the same condition.
                addFixedAd()
                return added >= maxCount
            }

            if (addFixedAd()) return@withContext

            // First pass: any typing-enabled ad sharing at least one intent id with the current
            // intent outputs, in list order.
            for (ad in ads) {
                if (!ad.campaignAdModel.enableInTypingState) continue

                var isMatching = false
                for (intentId in ad.campaignAdModel.intentIds) {
                    val intent = typingStateInfo.intentOutputs.find { i -> i.id == intentId }
                    if (intent != null) {
                        isMatching = true
                    }
                }

                if (!isMatching) {
                    continue
                }

                // The add returns false for an item that is not added, and such an item uses up
                // neither a slot nor the limit.
                val newAd = matchAlternateTitle(ad, typingStateInfo.inputText)
                if (preProcessedList.add(newAd)) {
                    index++
                    added++
                    if (added >= maxCount) return@withContext
                    // Each successful add advances the slot index, so a fixed ad configured for
                    // the new index is inserted right away.
                    if (addFixedAd()) return@withContext
                }
            }


            // Second pass: ads ordered by score. Ads already added in the first pass are not
            // counted again.
            for (ad in getFilteredAds(typingStateInfo)) {
                val newAd = matchAlternateTitle(ad, typingStateInfo.inputText)
                if (preProcessedList.add(newAd)) {
                    index++
                    added++
                    if (added >= maxCount) break
                    if (addFixedAd()) break
                }
            }
        }
    }


    override fun isAvailable(): Boolean = true

    override suspend fun getNonTypingStateData(
        count: Int,
        processedList: UniqueArrayList<SuggestionItem>,
        ignoreTypingStateChecks: Boolean
    ) {
        if (!adsEnabled) return
        // Empty ads (before any successful prefetch, or after a fetch that returned none) leaves
        // the list untouched.
        if (this.ads.isEmpty()) return
        val ads = this.ads
        // Passed to pop so the engine knows how many ad slots are already taken.
        var currentSize = processedList.count { it is BobbleAdItem }

        var i = 0
        if (sortingEngine.isAnyEnabled()) {
            val t = SystemClock.uptimeMillis()
            try {
                while (i < count) {
                    // Stops early once the engine runs out. Popped ads outside their whitelist
                    // window are dropped and do not count.
                    val e = sortingEngine.pop(currentSize) ?: break
                    if (!isWhitelistedNow(e.campaignAdModel.whitelistedDuration)) continue
                    if (processedList.add(e)) {
                        i++
                        currentSize++
                    }
                }
            } finally {
                // Logged in finally so the elapsed time is recorded even when pop throws.
                if (LogKeeper.enabled)
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "QuickSearchView",
                            "Time taken: ${SystemClock.uptimeMillis() - t}ms",
                            null
                        )
                    )
            }
            return
        }
        // Fallback without the engine: list order, restricted to non-typing-enabled ads unless the
        // caller ignores that flag.
        for (ad in ads) {
            if (ignoreTypingStateChecks || ad.campaignAdModel.enableInNonTypingState) {
                if (!isWhitelistedNow(ad.campaignAdModel.whitelistedDuration)) continue
                if (processedList.add(ad)) {
                    i++
                    if (i >= count) break
                }
            }
        }
    }

    override suspend fun onProcessed(
        count: Int,
        typingStateInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        // Passes false for includeInstalledCheck.
        fetchAdsWithInstallCheck(count, typingStateInfo, processedList, false)
    }

    override suspend fun onTypingItemSelected(
        velviTecItem: SuggestionItem,
        isTypingState: Boolean
    ) {
        if (LogKeeper.enabled)
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "onVelviTecViewed called",
                    null
                )
            )

        // Counting applies only to ad items selected outside the typing state.
        if (!persistEnabled) return
        if (velviTecItem is BobbleAdItem && !isTypingState) {
            val persistAds = persistAds.toMutableList()
            val iterator = persistAds.iterator()
            while (iterator.hasNext()) {
                val ad = iterator.next()
                // An entry matches on either the item's package name or its campaign domain name.
                if (velviTecItem.packageName == ad.packageNameOrDomainName ||
                    velviTecItem.campaignAdModel.domainName == ad.packageNameOrDomainName
                ) {
                    ad.impressionCount = ad.impressionCount + 1
                    // For example, with a maximum of 3, the view that raises the count to 4
                    // removes the entry. An entry at exactly 3 stays listed but is skipped by
                    // applyPersistentAd.
                    if (ad.impressionCount > persistSettings.maxPersistentImpressions) {
                        iterator.remove()
                    }
                    if (LogKeeper.enabled)
                        LogKeeper.addLog(
                            LogKeeper.Log(
                                "smart_suggestion",
                                "persistent impression count for $velviTecItem updated: ${ad.impressionCount}",
                                null
                            )
                        )
                }
            }
            // The field is reassigned to the edited list once all matching entries have been
            // processed.
            this@BobbleAdSource.persistAds = persistAds
        }
    }

    override fun reset() {
        // Writes the current persisted entries out to the data store.
        PersistAdDataStore.updateLastClickedAppsDetails(persistAds)
    }

    override suspend fun onReset() {
        // A missing stored value turns ads off.
        adsEnabled = VelviTecDataStore.bobbleAdsEnabled.getOnce() ?: false
    }

    override suspend fun onNonTypingItemSelected(
        velviTecItem: SuggestionItem,
        isTypingState: Boolean
    ) {
        // Any selection in the non-typing state registers the ad as the most recently clicked
        // persisted entry.
        registerPersistentAdInternal(velviTecItem)
    }

    override suspend fun getTypingStateData(
        count: Int,
        typingState: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) = withContext(Dispatchers.Default) {
        if (!adsEnabled) return@withContext
        if (config.appType == OpenTarget.CONTACT) {
            addMatchingAds(count, typingState, processedList)
            return@withContext
        } else {
            // Same procedure as in prepareSuggestions, with count as the limit: fixed slots, then
            // intent matches, then scored matches.
            var index = processedList.count { it is BobbleAdItem }
            var added = 0

            // add the ad configured for the current fixed position, if any,
            // then keep filling the positions that follow it
            suspend fun addFixedAd(): Boolean {
                val fixedAd = getFixedAdPosition(typingState, index)
                if (fixedAd == null || !processedList.add(fixedAd)) return false
                index++
                if (++added >= count) return true
                addFixedAd()
                return added >= count
            }

            if (addFixedAd()) return@withContext

            // Uses the ads field directly rather than a local copy.
            for (ad in ads) {
                if (!ad.campaignAdModel.enableInTypingState) continue

                var isMatching = false
                for (intentId in ad.campaignAdModel.intentIds) {
                    val intent = typingState.intentOutputs.find { i -> i.id == intentId }
                    if (intent != null) {
                        isMatching = true
                    }
                }

                if (!isMatching) {
                    continue
                }

                val adItem = matchAlternateTitle(ad, typingState.inputText)
                if (processedList.add(adItem)) {
                    index++
                    added++
                    if (added >= count) return@withContext
                    if (addFixedAd()) return@withContext
                }
            }


            for (ad in getFilteredAds(typingState)) {
                val adItem = matchAlternateTitle(ad, typingState.inputText)
                if (processedList.add(adItem)) {
                    index++
                    added++
                    if (added >= count) break
                    if (addFixedAd()) break
                }
            }
        }
    }

    /**
     * The result follows filterAndSortAds' descending order, highest score first, and is cached
     * per raw input text.
     */
    private suspend fun getFilteredAds(typingState: TypingStateInfo): List<BobbleAdItem> {
        val inputText = typingState.inputText

        return adsCache[inputText] ?: filterAndSortAds(typingState).map { it.bobbleAdItem }.let {
            adsCache[inputText] = it
            it
        }
    }

    private suspend fun filterAndSortAds(
        state: TypingStateInfo,
    ): NavigableSet<ScoredAd> = withContext(Dispatchers.Default) {
        // Matching uses the singularised input, while the cache key stays the raw text.
        val inputText = state.inputText.singularise()
        // The descending view makes iteration start at the highest score and, within a score, the
        // higher priority.
        val treeSet = TreeSet<ScoredAd>().descendingSet()
        for (ad in ads) {
            if (!ad.campaignAdModel.enableInTypingState) continue
            // The title counts 1 only for a whole, case-insensitive equality with the title,
            // subtitle or long title.
            val titleScore = if (matchesAdTitle(inputText, ad.campaignAdModel)) 1f else 0f
            // Each matching intent id adds 1; for example, a title match plus two intent hits
            // gives 3f.
            val intentScore = ad.campaignAdModel.intentIds.count { intentId ->
                state.intentOutputs.any { it.id == intentId }
            }.toFloat()
            val score = titleScore + intentScore
            // Ads with neither a title nor an intent match are left out.
            if (score > 0f) {
                treeSet.add(
                    ScoredAd(
                        bobbleAdItem = ad,
                        score = score,
                    )
                )
            }
        }
        return@withContext treeSet
    }

    private fun getMatchingAds(input: String): List<PrefixTree.Match2<AdEntry>> {
        // After sorting, matches of the same ad come in ascending source order and different ads
        // in ascending priority.
        val matches = adIndex.prefixSearch(input).sortedWith { a, b -> compareAdSearchResults(a, b) }
        // Ads matched through source 1, or exactly through source 0, are left out of the result entirely
        val setOfCompressedAdsInSource1 = mutableSetOf<Int>()
        matches.forEach {
            if (it.item.source == 1 || (it.item.source == 0 && it.exactMatch)) {
                setOfCompressedAdsInSource1 += it.item.bobbleAdItem.campaignAdModel.id
            }
        }
        // Only sources 3, 4, 5, 6 and others pass, plus exact source-2 matches.
        val filteredMatches = matches.filter {
            when (it.item.source) {
                0 -> false
                1 -> false
                2 -> it.exactMatch // only exact matches
                3 -> true
                else -> true
            }
        }.filterNot {
            // For example, an ad hit through both source 1 and source 3 loses both matches.
            it.item.bobbleAdItem.campaignAdModel.id in setOfCompressedAdsInSource1
        }
        return filteredMatches
    }

    suspend fun fetchAdsWithInstallCheck(
        count: Int, typingStateInfo: TypingStateInfo, processedList: UniqueArrayList<SuggestionItem>,
        includeInstalledCheck: Boolean
    ) = withContext(Dispatchers.Default) {
        // Prefix matches are added until count successful adds or the matches run out.
        val items = getPrefixMatchAds(typingStateInfo)

        var added = 0
        for (item in items) {
            if (processedList.add(item)) {
                added++
                if (added >= count) break
            }
        }
    }

    private suspend fun getTitleMatchAds(typingState: TypingStateInfo): List<BobbleAdItem> {
        val inputText = typingState.inputText
        // Keeps only source 4 and 5 matches and stores the result in the same cache used by
        // getPrefixMatchAds.
        return prefixMatchAdCache[inputText] ?: run {
            val items = UniqueArrayList<BobbleAdItem>()
            // Without this wait, a search could run against a partly built index.
            fetchJob?.await()
            val matches = getMatchingAds(inputText)
            matches.forEach {
                when (it.item.source) {
                    5, 4 -> {
                        items.add(it.item.bobbleAdItem)
                    }

                    else -> return@forEach
                }
            }

            prefixMatchAdCache[inputText] = items
            items
        }
    }

    private suspend fun getPrefixMatchAds(typingState: TypingStateInfo): List<BobbleAdItem> {
        val inputText = typingState.inputText
        // Returns every filtered match, deduplicated by UniqueArrayList, and caches it under the
        // raw input text.
        return prefixMatchAdCache[inputText] ?: run {
            val items = UniqueArrayList<BobbleAdItem>()
            fetchJob?.await()
            val matches = getMatchingAds(inputText)
            matches.forEach {
                // For source-6 matches, the matched word becomes the displayed title when
                // replacement is on.
                val ad = if (it.item.source == 6 && shouldReplaceAlternateTitle) {
                    it.item.bobbleAdItem.copy(dynamicMatchedTitle = it.word)
                } else {
                    it.item.bobbleAdItem
                }
                items.add(ad)
            }
            prefixMatchAdCache[inputText] = items
            items
        }
    }

    private suspend fun initialiseAdSortingEngine(persistedAd: Pair<Int, BobbleAdItem>?) {
        // Treated as off when no personalisation settings are stored.
        val isPersonalisationEnabled = VelviTecDataStore.userPersonalisationSettings
            .getCachedOrValue()?.enable ?: false
        // The persisted pair gives the engine the slot and item that applyPersistentAd chose.
        sortingEngine.loadAds(
            bobbleAds = ads,
            userPersonalisation = isPersonalisationEnabled,
            mediationAlgoSettings = config.mediationAlgoSettings,
            fixedPositions = fixedPositions,
            persisted = persistedAd
        )
    }

    /**
     * Launches a coroutine to create a map for faster search
     * instead of linear search.
     */
    private fun launchAdSorting(ads: List<BobbleAdItem>) {
        // Built off to the side and published only when complete, so readers never see a partial
        // map.
        val map = LinkedHashMap<Category, MutableList<BobbleAdItem>>()
        sortJob = scope.launch {
            // Ads without a title, or dynamic ones, are left out of the category map.
            ads.forEach { ad ->
                if (ad.campaignAdModel.title.isNullOrEmpty() || ad.campaignAdModel.isDynamic) return@forEach
                // Each normalised category string is wrapped in Category as the key.
                ad.campaignAdModel.normalisedCategories.forEach { category ->
                    map.getOrPut(Category(category)) {
                        mutableListOf()
                    }.add(ad)
                }
            }
            adsByCategory = map
        }
    }

    private suspend fun getFixedAdPosition(typingState: TypingStateInfo, index: Int): BobbleAdItem? {
        // Only a position whose index equals the current ad slot and which allows the typing state
        // applies.
        val fixed = fixedPositions.find { it.zeroBasedPosition == index && it.enableInTypingState }
            ?: return null
        return fixed.let {
            val query = it.providers
            // Lookup order: a prefix match from an allowed provider, then a scored match, then
            // (only if forceNoMatchInTypingState is set) any fetched ad from those providers, even
            // one unrelated to the input.
            getPrefixMatchAds(typingState).find {
                query.contains(it.campaignAdModel.provider)
            } ?: getFilteredAds(
                typingState
            ).find { query.contains(it.campaignAdModel.provider) } ?: run {
                if (it.forceNoMatchInTypingState)
                    ads.find { query.contains(it.campaignAdModel.provider) }
                else null
            }
        }
    }

    /**
     * Adds ads whose title equals a typed word or whose intents match,
     * then ads sharing a category with the ads already in the list.
     */
    private fun addMatchingAds(
        count: Int,
        processInfo: TypingStateInfo,
        processedList: UniqueArrayList<SuggestionItem>
    ) {
        // One counter covers both passes, so title and intent matches can use up the whole count.
        var added = 0
        for (ad in ads) {
            if (!ad.campaignAdModel.enableInTypingState) continue
            // The input is split on single spaces, and a title must equal one whole word; for
            // example, "pay bill" matches the title "Bill" but not "Pay Bill".
            val typedWords = processInfo.inputText.split(" ")
            // The subtitle is tried only when the converted title is null.
            val isMatching = ad.campaignAdModel.htmlConvertedTitles.run {
                if (title != null) typedWords.any {
                    title.equals(
                        it,
                        ignoreCase = true
                    )
                } else {
                    subTitle?.let { alternateTitle ->
                        typedWords.any {
                            alternateTitle.equals(
                                it,
                                ignoreCase = true
                            )
                        }
                    } ?: false
                }
            } || ad.campaignAdModel.intentIds.any { intentId ->
                processInfo.intentOutputs.any { intent ->
                    intent.id == intentId
                }
            }
            if (!isMatching) continue
            if (processedList.add(ad)) {
                added++
                if (added >= count) return
            }
        }

        // Includes ads that were in the list before this call, as well as those just added.
        val filtered = processedList.filterIsInstance<BobbleAdItem>()
        for (prev in filtered) {
            // Ads without an app package category contribute no neighbours.
            val packageCategory = prev.campaignAdModel.appPackageCategory ?: continue
            for (ad in ads) {
                if (!ad.campaignAdModel.enableInTypingState) continue
                val isMatching = ad.campaignAdModel.normalisedCategories.any {
                    packageCategory == it
                }
                if (!isMatching) continue
                if (processedList.add(ad)) {
                    added++
                    if (added >= count) return
                }
            }
        }
    }

    private fun isWhitelistedNow(whiteListRange: List<WhitelistTime>): Boolean {
        // With no windows the ad is always eligible. Otherwise at least one entry must report
        // isWithinWindow().
        if (whiteListRange.isEmpty()) return true
        return whiteListRange.any { it.isWithinWindow() }
    }

    private suspend fun initialisePersistAdsData() {
        persistAds =
            PersistAdDataStore.persistAdData.getCachedOrValue() ?: emptyList()
        persistSettings =
            VelviTecDataStore.persistAdSettings.getCachedOrValue() ?: PersistAdSettings()
    }

    /**
     * finds a persistent ad from the last ads clicked and moves it to the specified position
     */
    private suspend fun applyPersistentAd(ads: MutableList<BobbleAdItem>): Pair<Int, BobbleAdItem>? {
        // Recorded even when disabled, so later selections stop being counted or registered.
        persistEnabled = persistSettings.enable
        if (!persistSettings.enable) return null

        // Persistence applies only when the raw app type appears in supportedAppTypes, compared
        // case-insensitively.
        val appSettings = persistSettings.supportedAppTypes.find {
            it.appType.equals(config.appTypeRaw, ignoreCase = true)
        } ?: return null

        // The configured position is one-based; for example, 3 becomes index 2, and values below 1
        // become 0.
        val targetPosition = (appSettings.targetPosition - 1).coerceIn(0, ads.size)
        persistAds.forEach { persistAdMetadata ->
            val (identifier, impressionCount) = persistAdMetadata
            // The entries are checked in stored order, most recent first, and each is matched by
            // package or domain name.
            val persistIndex = ads.indexOfFirst { ad ->
                ad.campaignAdModel.appPackageName == identifier || ad.campaignAdModel.domainName == identifier
            }
            if (persistIndex == -1) return@forEach
            // Entries that reached the impression maximum, or whose ad is not enabled outside the
            // typing state, are passed over in favour of older entries.
            if (impressionCount >= persistSettings.maxPersistentImpressions) return@forEach
            val persistAd = ads[persistIndex]
            if (!persistAd.campaignAdModel.enableInNonTypingState) return@forEach
            ads.removeAt(persistIndex)
            if (LogKeeper.enabled)
                LogKeeper.addLog(
                    LogKeeper.Log("smart_suggestion", "persistent ad found: $persistAd", null)
                )
            val persistedAd = persistAd.copy(isPersisted = true)
            // The clamp is repeated because the removal shrank the list by one.
            val insertPosition = targetPosition.coerceAtMost(ads.size)
            ads.add(insertPosition, persistedAd)
            // A non-local return from the inline forEach, so only the first qualifying entry is
            // moved.
            return insertPosition to persistedAd
        }
        return null
    }

    /**
     * register the metadata related to last clicked persistent ad
     */
    private suspend fun registerPersistentAdInternal(suggestionItem: SuggestionItem) {
        withContext(Dispatchers.Default) {
            if (persistEnabled && suggestionItem is BobbleAdItem) {
                if (LogKeeper.enabled)
                    LogKeeper.addLog(
                        LogKeeper.Log(
                            "smart_suggestion",
                            "$suggestionItem registered for persistence",
                            null
                        )
                    )
                // The package name wins over the domain name; an item with neither is not
                // registered.
                val packageName = suggestionItem.packageName
                    ?: suggestionItem.campaignAdModel.domainName
                    ?: return@withContext
                val persistAds = persistAds.toMutableList()
                // Removes any older entry for the same app or domain, so the item appears once, at
                // the front, with its impressions reset to 0.
                persistAds.removeAll {
                    it.packageNameOrDomainName == suggestionItem.packageName ||
                        it.packageNameOrDomainName == suggestionItem.campaignAdModel.domainName
                }
                // For example, an eighth entry pushes out the oldest, which is the last in the
                // list.
                persistAds.add(0, PersistAdMetadata(packageName, 0))
                // only the most recent entries are kept
                if (persistAds.size > 7) {
                    persistAds.removeLast()
                }
                this@BobbleAdSource.persistAds = persistAds
            }
        }
    }

    private fun applyFixedPositions(ads: MutableList<BobbleAdItem>, fixed: List<FixedPosition>) {
        // Positions are processed in list order, and each move shifts later ads by one, so a later
        // position sees the list as earlier moves left it.
        fixed.forEach { fixedPosition ->
            // check if the ad at the fixed position matches the providers
            val item = ads.getOrNull(fixedPosition.zeroBasedPosition) ?: return@forEach
            val provider = item.campaignAdModel.provider
            if (fixedPosition.providers.contains(provider)) {
                // the ad at the fixed position matches the providers, nothing to do
                return@forEach
            }

            var index: Int? = null
            // ad at the fixed position doesn't match the providers, look for the matching ad
            // (first ad matching the providers, after fixed position)
            if (fixedPosition.zeroBasedPosition < ads.size) {
                // The search starts at the slot itself and only moves an ad forward, never back
                // from before the slot.
                for (i in fixedPosition.zeroBasedPosition until ads.size) {
                    val ad = ads.getOrNull(i) ?: continue
                    if (fixedPosition.providers.contains(ad.campaignAdModel.provider)) {
                        index = i
                        break
                    }
                }
            }
            if (index != null) {
                // shift the matching ad to the fixed position
                val previous = ads.removeAt(index)
                ads.add(fixedPosition.zeroBasedPosition, previous)
            }
        }
    }

    /**
     * Checks whether any of the ad's titles equals the input, ignoring case.
     */
    private fun matchesAdTitle(input: String, ad: CampaignAdModel): Boolean {
        return ad.htmlConvertedTitles.run {
            listOf(title, subTitle, titleLong).any { it?.equals(input, ignoreCase = true) == true }
        }
    }

    /**
     * Check if the ad has unique fixed positions with zero based position.
     */
    private fun List<FixedPosition>.hasUniqueFixedPositions(): Boolean {
        // Rejects any negative position outright; duplicates are detected by the set ending up
        // smaller than the list.
        val uniquePositions = HashSet<Int>()

        for (fixedPosition in this) {
            if (fixedPosition.zeroBasedPosition < 0) {
                return false
            }
            uniquePositions.add(fixedPosition.zeroBasedPosition)
        }

        return uniquePositions.size == this.size
    }

    /**
     * Replace Alternate text with matching query with multiple Alternate longTitle.
     * The alternate text which has maximum word matching with query is used as alternate text.
     */
    private fun matchAlternateTitle(item: BobbleAdItem, query: String): BobbleAdItem {
        // The item is returned as is when replacement is off, when there are no alternate long
        // titles, or when no title shares a word.
        if (!shouldReplaceAlternateTitle) return item
        val trimmedInput = trimPunctuation(query.singularise()).lowercase()
        var bestAlternateTitle: String? = null
        item.campaignAdModel.apply {
            alternateLongTitles?.let {
                var highestMatchCount = 0
                for (alternateTitle in it) {
                    val trimmedAlternateTitle =
                        trimPunctuation(alternateTitle.stripHtmlTags()).singularise().lowercase()
                    val matchCount = trimmedInput.matchWordCount(trimmedAlternateTitle)
                    // The strict comparison keeps the earlier title on ties; for example, with the
                    // input "red shoe", the title "red shoe sale" scores 2 and beats "blue shoe"
                    // at 1.
                    if (matchCount > 0 && matchCount > highestMatchCount) {
                        highestMatchCount = matchCount
                        bestAlternateTitle = alternateTitle
                    }
                }
            }
        }

        // The stored title is the original alternate text, not its trimmed, lowercased form.
        return if (bestAlternateTitle != null) item.copy(dynamicMatchedTitle = bestAlternateTitle) else item
    }

    /**
     * Counts, for each word of the input, the words of titleString that contain it.
     */
    private fun String.matchWordCount(titleString: String): Int {
        // Substring containment counts partial words, so "shoe" also counts against "shoes".
        val words = split(" ")
        val titleWords = titleString.split(" ")
        return words.sumOf { word ->
            titleWords.count { titleWord ->
                titleWord.contains(word)
            }
        }
    }

    /**
     * Orders matches of the same ad by source and all other matches by priority.
     */
    private fun compareAdSearchResults(
        a: PrefixTree.Match2<AdEntry>,
        b: PrefixTree.Match2<AdEntry>,
    ): Int {
        // Same ad: compared by source; different ads: compared by priority.
        return if (a.item.bobbleAdItem.campaignAdModel.id == b.item.bobbleAdItem.campaignAdModel.id) {
            a.item.source.compareTo(b.item.source)
        } else {
            a.item.bobbleAdItem.priority.compareTo(b.item.bobbleAdItem.priority)
        }
    }

    /**
     * Wraps an ad with the source number that getMatchingAds and the prefix lookups filter on.
     */
    class AdEntry(
        val bobbleAdItem: BobbleAdItem,
        val source: Int,
    ) {
        companion object
    }

    /**
     * Sorts by score ascending, then by priority descending (if scores are equal);
     * distinct ads that tie on both are never treated as equal.
     */
    class ScoredAd(val bobbleAdItem: BobbleAdItem, val score: Float) : Comparable<ScoredAd> {
        override fun compareTo(other: ScoredAd): Int {
            // Returns 0 only for equal ad items, which the TreeSet in filterAndSortAds treats as
            // duplicates.
            if (this == other) return 0
            // Ascending order means iteration yields the lowest score first. For example, a 1f ad
            // comes before a 3f ad; filterAndSortAds iterates the descending set, highest first.
            var scoreComparison = this.score.compareTo(other.score) // Compare score ascending
            if (scoreComparison != 0) return scoreComparison
            // The arguments are reversed, so a higher priority sorts first among equal scores.
            scoreComparison = other.bobbleAdItem.priority.compareTo(this.bobbleAdItem.priority)
            if (scoreComparison != 0) return scoreComparison
            // Ties on both score and priority never return 0, so the set keeps both ads.
            return 1
        }

        override fun equals(other: Any?): Boolean {
            if (other !is ScoredAd) return false
            // Equality and hashCode both depend only on the ad item, never on the score.
            return other.bobbleAdItem == bobbleAdItem
        }

        override fun hashCode(): Int = bobbleAdItem.hashCode()

        override fun toString(): String {
            return "$bobbleAdItem-$score"
        }
    }

    companion object
}
