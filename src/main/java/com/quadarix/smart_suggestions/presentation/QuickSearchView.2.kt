package com.quadarix.smart_suggestions.presentation

import ads.AdsInitPayload
import ads.AppInfo
import ads.NativeAd2
import ads.velvitec.EventLoggerFactory
import ads.velvitec.VelviTecEventLogger
import ads2.CampaignAdsFetcher
import ads3.DynamicAdsCategoryDictionaryMapper
import ads5.DelegatingAdSource
import ads5.PreferredSuggestionsSource
import ads5.SuggestionSource
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import app.cardtypes.CardStyle
import app.cardtypes.OpenTarget
import app.cardtypes.OrientationCode
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import res.IdRes

class QuickSearchView(
    context: Context,
    currentPackageName: String,
    textOnField: String,
    initPayload: AdsInitPayload,
    velviTecConfig: Pair<String, VelviTecConfig?>,
    isPortrait: Boolean,
) : LinearLayout(context), SmartSuggestionsAdapter.SearchViewListener {

    lateinit var theme: Resources.Theme
    private var mLastTypedText = ""
    private var mContext: Context
    internal lateinit var mCurrentPackage: String
    private var mVerticalAdapter: SmartSuggestionsAdapter? = null
    private var lastCLickedTime: Long = 0L
    private var mTextOnField = ""
    private var mIsSearchedTextClick = false
    private var mAdapterList: List<SuggestionItemWrapper> = listOf()
    private var pattern: Pattern? = null
    private var canShow = true
    internal lateinit var initPayload: AdsInitPayload
    private var whichUIToBeShown = CardStyle.NEW_UI
    private var enableEmojiNumberBar = true
    private var enableMiAds = false
    private var placementType: OpenTarget? = null
    private var placementName: String = ""
    private var placementId: String? = null
    private var iconRadius: Float = 0f
    private var iconSize: Int = 0
    private var isPortrait: Boolean = true
    private var webSearchCharacterLimit = 20
    private var webSearchTimeOut = 750L
    private var maxScreenHeightPercentage = -1
    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings =
        PlayStoreTypingStateCtaSettings()
    private var adsApiCaller = CampaignAdsFetcher()
    private val installedAppPermissionFlow = MutableSharedFlow<Boolean>()
    private lateinit var searchVariantType: OrientationCode
    private var miAds = listOf<NativeAd2>()
    private var mLastCategory = ArrayList<String>()
    private var parentView: View? = null
    private var errorView: View? = null
    private var skeletolJob: Job? = null

    internal lateinit var untypedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2

    internal lateinit var typedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2

    /**
     * Fixed for the lifetime of this view, so all installed-app requests from it share one id.
     */
    private val installedAppsRequestSessionId = UUID.randomUUID().toString()
    /**
     * replay = 1 lets a late collector receive the latest input.
     */
    private val userInputFlow = MutableSharedFlow<String>(replay = 1)
    private val newIntentFlow = MutableStateFlow<List<IntentOutput>>(listOf())
    private var languageCode = "en"
    internal var installedApps: List<AppInfo> = listOf()
    /**
     * Failures in coroutines launched here are dropped by this empty handler instead of crashing,
     * and MainScope's supervisor job keeps one failed child from cancelling the others. Failures
     * inside async blocks stay in their Deferred instead.
     */
    private val scope: CoroutineScope = MainScope() + CoroutineExceptionHandler { _, _ -> }

    internal var mDictName: String = ""
    private var isTypingStateListUpdatedForWebSearch = false

    private var typingSuggestionSources: List<SourceLimit> = listOf()
    private var nonTypingSuggestionSources: List<SourceLimit> = listOf()
    private var allSuggestionSources: List<SuggestionSource> = listOf()

    internal var typingStateDebounceInterval = 200

    /**
     * Runs only when first awaited. It prefers the consumer package over the business one. If
     * neither is installed, getPackageInfo throws for both and the result is still "com.whatsapp".
     */
    internal val whatsAppPreferredPackageNameDeferred: Deferred<String> =
        scope.async(start = CoroutineStart.LAZY) {
            val packageManager = mContext.packageManager
            listOf("com.whatsapp", "com.whatsapp.w4b").firstOrNull { packageName ->
                runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess
            } ?: "com.whatsapp"
        }

    /**
     * Resolves the package name first, so the icon always matches the preferred package. Null if
     * the icon lookup fails.
     */
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?> =
        scope.async(start = CoroutineStart.LAZY) {
            runCatching {
                mContext.packageManager.getApplicationIcon(whatsAppPreferredPackageNameDeferred.await())
            }.getOrNull()
        }

    private val eventLogger: VelviTecEventLogger = EventLoggerFactory.create("kb_smart_suggestions")

    internal var dynamicAdsCategoryDictionaryMapper: DynamicAdsCategoryDictionaryMapper

    private val velviTecConfig: VelviTecConfig?

    private var isReversedLayoutForDetailsCardUI: Boolean? = null
    private var nonTypingCachedAds: List<SuggestionItemWrapper> = listOf()

    private var installedAppReplacementSuggestion: SuggestionItemWrapper? = null

    init {
        // These fields are set before init() runs, which may read them.
        mContext = context
        mCurrentPackage = currentPackageName
        mTextOnField = textOnField
        this.initPayload = initPayload
        // The pair holds the placement name first and the config second. A null config makes
        // buildSourceList do nothing.
        this.velviTecConfig = velviTecConfig.second
        placementName = velviTecConfig.first
        dynamicAdsCategoryDictionaryMapper =
            DynamicAdsCategoryDictionaryMapper(initPayload.dynamicAdsCategoryDictionary)
        this.isPortrait = isPortrait
        init()
    }

    /**
     * Caps how many suggestions one source may contribute. toString gives e.g. "SomeSource - 3"
     * for logs.
     */
    data class SourceLimit(
        val source: SuggestionSource,
        val maxCount: Int,
    ) {
        override fun toString(): String {
            return "${source::class.java.simpleName} - $maxCount"
        }
    }

    class IntentInput(
        val inputText: String,
        val intentOutputs: List<IntentOutput>,
    )

    private suspend fun buildSourceList() {
        val velviTecConfig = this.velviTecConfig ?: return
        val config = SuggestionSource.Config(
            packageName = mCurrentPackage,
            placementName = this.placementName,
            languageCode = languageCode,
            loaderTimeout = velviTecConfig.loaderTimeout,
            placementType = placementType,
            appCategory = velviTecConfig.appType,
            mediationAlgoSettings = velviTecConfig.mediationAlgoSettings,
            placementId = placementId,
        )

        val sourceMap = mutableMapOf<String, SuggestionSource>()
        val typingSources = mutableListOf<SourceLimit>()
        /**
         * Falls back to the placement's default ordering. With neither, it returns before any
         * source list is assigned, so the lists keep their earlier values.
         */
        val orderType: VelviTecConfig.Ordering = velviTecConfig.ordering
            ?: placementType?.let { getDefaultOrdering(it) }
            ?: return
        /**
         * First pass only creates sources in the map. The second pass then reads them back in
         * configured order.
         */
        orderType.typingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, true))
                fillSourceListMap(
                    orderItem,
                    config,
                    sourceMap,
                    searchVariantType,
                    velviTecConfig,
                    true,
                )
        }
        /**
         * The map holds only typing-state sources at this point, and each of those already passed
         * shouldAddSource, so no filter is needed here.
         */
        orderType.typingState.forEach { orderItem ->
            sourceMap[orderItem.typeEnableDuplicated]?.let {
                typingSources.add(
                    SourceLimit(
                        source = it,
                        maxCount = orderItem.maxCount,
                    )
                )
            }
            // Sub-ordering is resolved after the map is filled so that its entries can be looked
            // up.
            if (orderItem.type == "preferredSuggestions" && orderItem.subOrderingList != null) {
                val typingSuggestions =
                    updateSubOrderingListSources(orderItem, sourceMap, isTypingState = true)
                (sourceMap[orderItem.typeEnableDuplicated] as? PreferredSuggestionsSource)?.setTypingSuggestions(
                    typingSuggestions
                )
            }
        }
        typingSuggestionSources = typingSources.toList()
        val nonTypingSources = mutableListOf<SourceLimit>()
        /**
         * The same map is reused, so a key already filled for typing state keeps one shared source
         * across both states.
         */
        val nonTypingOrderType: VelviTecConfig.Ordering = velviTecConfig.ordering
            ?: placementType?.let { getDefaultOrdering(it) }
            ?: return
        nonTypingOrderType.nonTypingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, false))
                fillSourceListMap(
                    orderItem,
                    config,
                    sourceMap,
                    searchVariantType,
                    velviTecConfig,
                    false,
                )

        }
        nonTypingOrderType.nonTypingState.forEach { orderItem ->
            if (shouldAddSource(orderItem.type, false))
                sourceMap[orderItem.typeEnableDuplicated]?.let {
                    nonTypingSources.add(
                        SourceLimit(
                            source = it,
                            maxCount = orderItem.maxCount,
                        )
                    )
                }
            if (orderItem.type == "preferredSuggestions" && orderItem.subOrderingList != null) {
                val nonTypingSuggestions =
                    updateSubOrderingListSources(orderItem, sourceMap, isTypingState = false)
                (sourceMap[orderItem.typeEnableDuplicated] as? PreferredSuggestionsSource)?.setNonTypingSuggestions(
                    nonTypingSuggestions
                )
            }
        }
        this.nonTypingSuggestionSources = nonTypingSources.toList()
        /**
         * Holds each source once, even when it appears in both states.
         */
        this.allSuggestionSources = sourceMap.values.toList()

        for (source in allSuggestionSources) {
            // Delegating sources left without an ad source get the default one before prefetching.
            if (source is DelegatingAdSource) {
                if (source.isAdSourceUnset()) {
                    source.setAdSource(getBobbleAdSource())
                }
            }
        }

        sourceMap.values.map {
            // UNDISPATCHED starts each prefetch at once in the caller until it first suspends.
            // joinAll then waits for all of them. A failed prefetch does not abort the others, and
            // join does not rethrow its error.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                it.prefetchAdsCount()
            }
        }.joinAll()
    }

    private fun canAddPermissionItem(): Boolean {
        // The permission item only applies to the new and old card styles on CONTACT placements.
        val canAdd = (whichUIToBeShown == CardStyle.NEW_UI || whichUIToBeShown == CardStyle.OLD_UI) &&
                placementType == OpenTarget.CONTACT
        return canAdd
    }

    private fun checkForStripView(cardStyle: CardStyle) {
        // The strip view stays visible only for OLD_UI. Every other style hides it.
        when (cardStyle) {
            CardStyle.OLD_UI -> {}
            else -> setVisibility(IdRes.stripView, View.GONE)
        }
    }

}
