/*
 * Runs a keyboard panel that shows ad and suggestion lists for the current app, in a non-typing
 * state and a typing state. Construction inflates the layout, applies the config's style and
 * limits, and starts processData. processData builds suggestion sources from the config's
 * ordering, fills the non-typing list, then starts a flow that combines typed text with intents,
 * debounces it and feeds loadTypingState. Both states fill a fixed number of slots by asking
 * sources in order, then go through loadAdsPanel and showAds to one of the adapters. Clicks come
 * back by position into mAdapterList and are handled per item type. Everything runs in one scope
 * that onDetachedFromWindow cancels.
 */
package com.quadarix.smart_suggestions.presentation

import ads.AdsInitPayload
import ads.AppInfo
import ads.NativeAd2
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
import com.quadarix.smart_suggestions.R.id as IdRes
import ads.velvitec.findInstalledPackage
import ads.velvitec.openVelviTec
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.deeplink.DeeplinkInterface
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.R
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.ChatbotSettings
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import app.cardtypes.Orientation
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.enums.ContactType
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import velvitec.model.ClipboardSuggestionItem
import velvitec.model.ContactPermissionItem
import velvitec.model.ContactSuggestionItem
import velvitec.model.InstalledAppItem
import velvitec.model.PlaceholderSuggestionItem
import velvitec.model.PopularAdItem
import ads5.BobbleAdSource
import ads5.ContactsAdSource
import ads5.DataCardSource
import ads5.DynamicAdsSource
import ads5.InstalledAdSource
import ads5.MiAdSource
import ads5.PopularAdSource
import ads5.RecentWebSearchSource
import ads5.WebSearchSource
import ads.velvitec.PlayStoreCtaVisibility
import ads.velvitec.isNotBrowserStore
import ads.velvitec.openContact
import ads.velvitec.openPlayStore
import ads.velvitec.openWhatsAppContacts
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import com.quadarix.bobblesdk.core.utils.getDp
import app.ads.store.VelviTecDataStore
import ads.velvitec.getScreenHeight
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.cardtypes.AppBrand
import app.suggestions.placement.PlacementIdsDataStore
import ads.velvitec.AdsProviderFactory
import kotlinx.coroutines.delay
import ads.toSpanned
import kotlinx.coroutines.Dispatchers
import velvitec.model.SuggestionItem
import ads.velvitec.InstalledAppsManager
import ads.velvitec.ScriptTagHandler
import ads.velvitec.UniqueArrayList
import ads.velvitec.containsSearchPhrase
import ads.velvitec.getDimensionFloat
import ads.velvitec.CtaDisplayMode
import ads.velvitec.trimPunctuation
import com.quadarix.bobblesdk.core.utils.LogKeeper
import kotlin.math.min
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import androidx.recyclerview.widget.DividerItemDecoration
import ads.config.IconSizeConfig
import com.quadarix.bobblesdk.core.utils.dp
import velvitec.model.BlankSuggestionItem
import velvitec.model.MiAdItem
import android.view.ViewStub
import androidx.core.view.isVisible
import app.cardtypes.toCardStyle
import kotlinx.coroutines.cancel
import ads.velvitec.getStoreType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.withIndex



// UI type codes for the ads panel
private const val TILE_UI_CODE = "tile"
/**
 * setUIType matches the config's uiType against these codes. A value that matches none leaves
 * whichUIToBeShown at its NEW_UI default.
 */
private const val CARD_UI_CODE = "card"

private const val DETAILS_CARD_CODE = "detailsCard"

private const val PRODUCTS_CARD_CODE = "productsCard"

private const val DETAILED_TILES_CARD_CODE = "detailedTilesCard"



/*
 * Shows ad and suggestion lists, switches between the error, loader and list views,
 * and handles clicks on bobble ads.
 */
class QuickSearchView(
    context: Context,
    currentPackageName: String,
    textOnField: String,
    initPayload: AdsInitPayload,
    velviTecConfig: Pair<String, VelviTecConfig?>,
    isPortrait: Boolean,
) : LinearLayout(context), SmartSuggestionsAdapter.SuggestionListener {

    lateinit var theme: Resources.Theme
    /**
     * The last text accepted by handleTextInput. refreshSearchAds treats any non-empty value as
     * typing state, so this field, not the text a pass was built from, decides which list ends up
     * on screen.
     */
    private var mLastTypedText = ""
    internal var mContext: Context = context
    internal lateinit var mCurrentPackage: String
    /**
     * Adapter of the vertical list. showAds uses it only when the orientation is VERTICAL and the
     * style is neither BROWSER_UI nor PRODUCTS_CARD.
     */
    private var mVerticalAdapter: SmartSuggestionsAdapter? = null
    /**
     * Time of the last accepted click, in epoch milliseconds. It starts at 0, so the first click
     * always passes the 300 ms check in onItemClickListener.
     */
    private var lastCLickedTime: Long = 0L
    /**
     * Field text. It is set from the constructor and replayed through handleTextInput at the end
     * of processData. modifyListToShowUpCTA uses it for the high-confidence check.
     */
    private var mTextOnField = ""
    private var mIsSearchedTextClick = false
    /**
     * The list last handed to an adapter by showAd or by a click handler. Adapter positions index
     * into it, so it has to match what is on screen or executeClick acts on the wrong item.
     */
    private var mAdapterList: List<SuggestionItemWrapper> = listOf()
    private var pattern: Pattern? = null
    private var canShow = true
    internal lateinit var initPayload: AdsInitPayload
    /**
     * The card style that setUIType chooses. Source filtering, slot limits and layout all branch
     * on it, so setUIType (through initializeViewProperties) has to run before buildSourceList.
     */
    private var whichUIToBeShown = CardStyle.NEW_UI
    private var enableEmojiNumberBar = true
    /**
     * Read in processData. While it is false, shouldAddSource refuses every miAds entry.
     */
    private var enableMiAds = false
    /**
     * Resolved in processData from the config's appType and the host package. It picks the default
     * ordering, and canAddPermissionItem needs it to be CONTACT.
     */
    private var placementType: OpenTarget? = null
    private var placementName: String = ""
    /**
     * Looked up by placementName in the construction coroutine. It is used for panel and error
     * logging and is copied into each source's config.
     */
    private var placementId: String? = null
    private var iconRadius: Float = 0f
    private var iconSize: Int = 0
    private var isPortrait: Boolean = true
    /**
     * This value and webSearchTimeOut are defaults until initializeViewProperties copies the
     * config values. WebSearchSource receives them when it is created.
     */
    private var webSearchCharacterLimit = 20
    private var webSearchTimeOut = 750L
    /**
     * -1 means no screen-height cap. setUIType then sizes the details and detailed-tile lists from
     * the helper maximum, capped at 5 and 4.
     */
    private var maxScreenHeightPercentage = -1
    /**
     * Replaced in processData from the data store, with a default instance when nothing is stored.
     * modifyListToShowUpCTA reads its display mode.
     */
    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings =
        PlayStoreTypingStateCtaSettings()
    /**
     * A single fetcher shared by BobbleAdSource and DynamicAdsSource.
     */
    private var adsApiCaller = CampaignAdsFetcher()
    /**
     * executeClick emits true here after a placeholder click has reloaded the installed apps. Each
     * InstalledAdSource gets this flow when it is created.
     */
    private val installedAppPermissionFlow = MutableSharedFlow<Boolean>()
    /**
     * Set first from the config's orientation, then overwritten in processData from
     * searchSuggestionDisplayMode. There, anything other than "vertical" gives HORIZONTAL.
     */
    private lateinit var searchVariantType: OrientationCode
    /**
     * Native ads from the last list shown. onDetachedFromWindow unregisters their views and
     * listeners.
     */
    private var miAds = listOf<NativeAd2>()
    private var mLastCategory = ArrayList<String>()
    private var parentView: View? = null
    private var errorView: View? = null
    /**
     * Shows the skeleton loader. showAd cancels and clears it once a real list is committed. If
     * that happens during the optional 500 ms delay, the skeleton never appears.
     */
    private var skeletolJob: Job? = null

    /**
     * Holds the non-typing list, and every list outside the DETAILED_TILES_CARD typing state.
     */
    internal lateinit var untypedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2

    /**
     * Used only in DETAILED_TILES_CARD, for the vertical typing-state list with CTA options.
     */
    internal lateinit var typedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2

    /**
     * One id per view instance, shared by InstalledAdSource and loadInstalledApps.
     */
    private val installedAppsRequestSessionId = UUID.randomUUID().toString()
    /**
     * replay = 1 keeps the latest text, so a collector that starts after an emit still receives
     * it.
     */
    private val userInputFlow = MutableSharedFlow<String>(replay = 1)
    /**
     * A StateFlow with an empty initial value, so combine can emit as soon as the first text
     * arrives, without waiting for intents.
     */
    private val newIntentFlow = MutableStateFlow<List<IntentOutput>>(listOf())
    private var languageCode = "en"
    internal var installedApps: List<AppInfo> = listOf()
    /**
     * Main-thread scope whose handler swallows every uncaught exception. onDetachedFromWindow
     * cancels it, which stops every coroutine launched here, including the typing observer.
     */
    private val scope: CoroutineScope = MainScope() + CoroutineExceptionHandler { _, _ -> }

    /**
     * Passed into TypingStateInfo and the event logs. onLanguageChange sets it after reloading the
     * category dictionary.
     */
    internal var mDictName: String = ""
    /**
     * True while a copy of the web search entry sits at the front of typingSuggestionSources.
     * loadTypingState uses it to add that copy once and to remove it once.
     */
    private var isTypingStateListUpdatedForWebSearch = false

    /**
     * Ordered typing-state entries, each capped by its ordering item's maxCount.
     */
    private var typingSuggestionSources: List<SourceLimit> = listOf()
    /**
     * Ordered non-typing entries, each with its own cap.
     */
    private var nonTypingSuggestionSources: List<SourceLimit> = listOf()
    /**
     * Each distinct source once. Click and view events are routed through it, and it is reset on
     * detach.
     */
    private var allSuggestionSources: List<SuggestionSource> = listOf()

    /**
     * Default until initializeViewProperties copies the config's typingStateDebounceInterval.
     */
    internal var typingStateDebounceInterval = 200

    /**
     * Lazy, so the package lookup runs only on the first await. It yields the first of the two
     * packages the package manager can resolve, and falls back to the first name, so the result is
     * never null.
     */
    internal val whatsAppPreferredPackageNameDeferred: Deferred<String> =
        scope.async(start = CoroutineStart.LAZY) {
            val packageManager = mContext.packageManager
            listOf("com.whatsapp", "com.whatsapp.w4b").firstOrNull { packageName ->
                runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess
            } ?: "com.whatsapp"
        }

    /**
     * Lazy as well. It waits for the package name and yields null if the icon lookup throws. Both
     * list adapters share it.
     */
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?> =
        scope.async(start = CoroutineStart.LAZY) {
            runCatching {
                mContext.packageManager.getApplicationIcon(whatsAppPreferredPackageNameDeferred.await())
            }.getOrNull()
        }

    /**
     * Logger for the "kb_smart_suggestions" screen. It decides which views are logged and records
     * selections and clicks.
     */
    private val eventLogger: VelviTecEventLogger = AdsProviderFactory.createForScreen("kb_smart_suggestions")

    /**
     * Built in init from the payload's mapper. loadTypingState asks it for the categories of the
     * trimmed text.
     */
    internal var dynamicAdsCategoryDictionaryMapper: DynamicAdsCategoryDictionaryMapper

    /**
     * The second part of the constructor pair. When it is null, initializeViewProperties and
     * buildSourceList return early, so no style is applied and no source is built.
     */
    private val velviTecConfig: VelviTecConfig?

    private var isReversedLayoutForDetailsCardUI: Boolean? = null
    /**
     * The last non-typing result, with permission items moved to the end. It is shown again when
     * the text becomes empty, and it pads short typing results.
     */
    private var nonTypingCachedAds: List<SuggestionItemWrapper> = listOf()

    /**
     * The item removed from the end of a BROWSER_UI list to make room for the installed-apps
     * placeholder. The placeholder click puts it back.
     */
    private var installedAppReplacementSuggestion: SuggestionItemWrapper? = null

    /**
     * Property initializers declared above this block have already run. The fields init() reads
     * (context, package, payload, config, placement name) are set here first.
     */
    init {
        mContext = context
        mCurrentPackage = currentPackageName
        mTextOnField = textOnField
        this.initPayload = initPayload
        this.velviTecConfig = velviTecConfig.second
        placementName = velviTecConfig.first
        dynamicAdsCategoryDictionaryMapper =
            DynamicAdsCategoryDictionaryMapper(initPayload.dynamicAdsDictionaryMapper)
        this.isPortrait = isPortrait
        init()
    }

    /**
     * Pairs a source with the most items it may add in one pass, taken from its ordering item.
     * toString gives, for example, "WebSearchSource - 3".
     */
    data class SourceLimit(
        val source: SuggestionSource,
        val maxCount: Int,
    ) {
        override fun toString(): String {
            return "${source::class.java.simpleName} - $maxCount"
        }
    }

    /**
     * Input for one loadTypingState pass: the typed text and the intents from the latest
     * newIntentFlow value.
     */
    class IntentInput(
        val inputText: String,
        val intentOutputs: List<IntentOutput>,
    )

    /**
     * Builds every source from the config's ordering. One pass per state creates the allowed
     * sources in sourceMap, and a second pass turns the ordering into SourceLimit lists. sourceMap
     * is keyed by typeEnableDuplicated, so entries that share a key, in either state, share one
     * instance. Finally, unset delegating sources get the BobbleAdSource, and all sources prefetch
     * before this returns.
     */
    private suspend fun buildSourceList() {
        /**
         * Without a config no source is built, so both states stay empty.
         */
        val velviTecConfig = this.velviTecConfig ?: return
        val config = SuggestionSource.Config(
            packageName = mCurrentPackage,
            placementName = this.placementName,
            languageCode = languageCode,
            loaderTimeout = velviTecConfig.loaderTimeout,
            appType = placementType,
            appTypeRaw = velviTecConfig.appType,
            mediationAlgoSettings = velviTecConfig.mediationAlgoSettings,
            placementId = placementId,
        )

        val sourceMap = mutableMapOf<String, SuggestionSource>()
        val typingSources = mutableListOf<SourceLimit>()
        /**
         * The config's ordering wins. Otherwise the default for the placement type is used. With
         * neither, the method returns and the source lists keep their previous values.
         */
        val orderType: VelviTecConfig.Ordering = velviTecConfig.ordering
            ?: placementType?.let { getDefaultOrdering(it) }
            ?: return
        /**
         * Creation pass: fillSourceListMap applies the style and orientation exclusions and also
         * walks nested sub-orderings.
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
         * Keeps the ordering's order. Each entry whose source was created gets a SourceLimit with
         * that entry's maxCount, and entries without a source are dropped.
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
            // A preferredSuggestions entry hands its nested sources and their caps to the
            // PreferredSuggestionsSource for the typing state.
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
        val nonTypingOrderType: VelviTecConfig.Ordering = velviTecConfig.ordering
            ?: placementType?.let { getDefaultOrdering(it) }
            ?: return
        /**
         * Reuses the same sourceMap, so a type listed in both states keeps one instance.
         */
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
        /**
         * Unlike the typing pass, this pass checks shouldAddSource again before taking an entry.
         */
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
         * Every created source, including ones that appear only in sub-orderings.
         */
        this.allSuggestionSources = sourceMap.values.toList()

        /**
         * Runs after allSuggestionSources is assigned, because getBobbleAdSource searches that
         * list. Without a BobbleAdSource, the delegate stays null.
         */
        for (source in allSuggestionSources) {
            if (source is DelegatingAdSource) {
                if (source.isAdSourceUnset()) {
                    source.adSource = getBobbleAdSource()
                }
            }
        }

        /**
         * UNDISPATCHED starts each prefetch at once on the current thread, up to its first
         * suspension. joinAll waits for all of them, so buildSourceList returns only after every
         * prefetch ends.
         */
        sourceMap.values.map {
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                PrefetchAdsCountCoroutine(it)()
            }
        }.joinAll()
    }

    /**
     * True only for the contacts placement in NEW_UI or OLD_UI. ContactsAdSource receives the
     * result when it is created.
     */
    private fun canAddPermissionItem(): Boolean {
        return (whichUIToBeShown == CardStyle.NEW_UI || whichUIToBeShown == CardStyle.OLD_UI) &&
                placementType == OpenTarget.CONTACT
    }

    /**
     * Hides the strip view in every motion-layout constraint set for any style except OLD_UI.
     * OLD_UI leaves the strip's visibility unchanged.
     */
    private fun checkForStripView(cardStyle: CardStyle) {
        when (cardStyle) {
            CardStyle.OLD_UI -> {}
            else -> setVisibility(IdRes.stripView, View.GONE)
        }
    }



    private val viewScope = MainScope()

    /**
     * Opens the ad's deep link, tagged as a keyboard smart suggestion.
     */
    private suspend fun handleBobbleAdClickCoroutine(
        deepLink: DeeplinkInterface,
        dlText: String,
        adId: String
    ) {
        withContext(NonCancellable) {
            val deepLinkHandleSource = DeepLinkHandleSource(
                DeepLinkHandleSourceType.KEYBOARD,
                DeepLinkSourcePlacement.SMART_SUGGESTION
            )
            deepLink.openDeepLink(
                context,
                dlText,
                adId,
                deepLinkHandleSource
            )
        }
    }

    private suspend fun whatsAppIconDrawableCoroutine(): Drawable? {
        val packageName = whatsAppPreferredPackageNameDeferred.await()
        if (packageName != null) {
            try {
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
                val icon = packageInfo.applicationInfo?.loadIcon(context.packageManager)
                if (icon != null)
                    return icon
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        return ContextCompat.getDrawable(context, R.drawable.ic_whatsapp)
    }

    private fun whatsAppPackageNameCoroutine(): String? {
        return findInstalledPackage(mCurrentPackage)
    }

    private class DirectSharingAttributesAction(
        private val adId: String,
        private val nudgeMessage: String,
        private val deepLink: String,
        private val quickSearchView: QuickSearchView,
        private val remoteDeepLink: String,
        private val chatbotSettings: ChatbotSettings,
        private val model: CampaignAdModel
    ) : () -> Unit {

        override fun invoke() {
            openVelviTec(
                adId,
                nudgeMessage,
                deepLink,
                quickSearchView.mCurrentPackage,
                quickSearchView.mContext,
                remoteDeepLink
            )

            with(DirectAdsSDK.adsAppInterface) {
                setDirectSharingAttributes(
                    chatbotSettings.packages ?: listOf(),
                    chatbotSettings.textMessage,
                    System.currentTimeMillis(),
                    chatbotSettings.triggerTimeoutInMs,
                    model.id,
                    null,
                    quickSearchView.mCurrentPackage
                )
            }
        }
    }

    /**
     * Does nothing when showTopBar is false. In OLD_UI the bars are hidden only if
     * isNotBrowserStore holds, and shown otherwise. Every other style hides them. The emoji row is
     * hidden only when enableEmojiNumberBar is false.
     */
    private fun checkForTopBar(showTopBar: Boolean, cardStyle: CardStyle) {
        if (showTopBar) {
            if (cardStyle == CardStyle.OLD_UI) {
                if (isNotBrowserStore(
                        velviTecConfig?.appType,
                        mCurrentPackage
                    )
                )
                    DirectAdsSDK.adsAppInterface.hideTopBars(
                        !enableEmojiNumberBar,
                        true
                    )
                else
                    DirectAdsSDK.adsAppInterface.showTopBars()
            } else {
                DirectAdsSDK.adsAppInterface.hideTopBars(
                    !enableEmojiNumberBar,
                    true
                )
            }
        }
    }


    /**
     * Maps an ordering type string to a new source bound to this view's scope. Unknown types, and
     * "internalAds" when there is no ad service, give null, so fillSourceListMap creates no map
     * entry.
     */
    private fun createSourceForType(type: String, sourceConfig: SuggestionSource.Config): SuggestionSource? {
        return when (type) {
            "internalAds" -> {
                val adService =
                    DirectAdsSDK.adsAppInterface.adServiceInstance ?: return null
                // When there is no config, alternate titles are replaced by default.
                BobbleAdSource(
                    config = sourceConfig,
                    scope = this.scope,
                    adServiceInstance = adService,
                    adsApiCaller = adsApiCaller,
                    shouldReplaceAlternateTitle = velviTecConfig?.shouldReplaceAlternateTitle
                        ?: true,
                )
            }

            "installedApps" -> {
                // Receives the same permission flow and session id that executeClick and
                // loadInstalledApps use.
                InstalledAdSource(
                    config = sourceConfig,
                    scope = this.scope,
                    installedAppPermissionFlow = installedAppPermissionFlow,
                    installedAppsRequestSessionId = installedAppsRequestSessionId
                )
            }

            "webSearch" -> {
                WebSearchSource(
                    config = sourceConfig,
                    scope = this.scope,
                    webSearchTimeOut = webSearchTimeOut,
                    webSearchCharacterLimit = webSearchCharacterLimit,
                )
            }

            "contacts" -> ContactsAdSource(
                sourceConfig,
                this.scope,
                initPayload.contactsDictionaryMapper,
                canAddPermissionItem(),
                isPortrait
            )

            "dynamicAds" -> DynamicAdsSource(
                config = sourceConfig,
                scope = this.scope,
                dynamicAdsCategoryDictionaryMapper,
                adsApiCaller = adsApiCaller,
            )

            "miAds" -> MiAdSource(config = sourceConfig, scope = this.scope)
            "engagementBobbleAds" -> DelegatingAdSource(
                config = sourceConfig,
                scope = this.scope,
                adSource = null,
            )

            "clipBoardText" -> DataCardSource(
                config = sourceConfig,
                scope = this.scope,
                clipBoardData = DirectAdsSDK.clipBoardData
            )

            "recentWebSearch" -> RecentWebSearchSource(
                config = sourceConfig,
                scope = this.scope
            )

            "preferredSuggestions" -> PreferredSuggestionsSource(
                config = sourceConfig,
                scope = this.scope,
            )

            "popularApps" -> PopularAdSource(
                config = sourceConfig,
                scope = this.scope,
            )

            else -> null
        }
    }


    /**
     * Dispatches a click by item type. Every click is logged first, then the handler runs.
     * Positions index into mAdapterList, not into an adapter's own list.
     */
    private fun executeClick(position: Int) {
        try {
            // Out-of-range positions are ignored, for example a click that arrives after the list
            // shrank.
            if (position >= 0 && position < mAdapterList.size) {
                // One id per click, shared by the logged event and by the handlers that open a
                // target.
                val clickId = UUID.randomUUID().toString()
                // The high-confidence flag is true only for items whose CTA option is
                // HIGH_CONFIDENCE.
                onClickedEvent(mAdapterList[position], Orientation.HORIZONTAL, position,
                    clickId, getCurrentUiType(),
                    mAdapterList[position].playStoreCtaVisibilityOptions == PlayStoreCtaVisibility.HIGH_CONFIDENCE,
                    isReversedLayoutForDetailsCardUI)
                val suggestionItem = mAdapterList[position].suggestionItem
                when (suggestionItem) {
                    is InstalledAppItem -> {
                        openTargetApplication(suggestionItem.cachedAd)
                    }

                    is BobbleAdItem -> {
                        handleBobbleAdClick(suggestionItem.campaignAdModel, clickId)
                    }

                    is PopularAdItem -> {
                        // An installed app opens directly. Otherwise the store page opens when an
                        // app id exists, and the click URL is used when it does not.
                        val isInstalled = isInstalledApplication(suggestionItem.dummyAdData.appId)
                        if (isInstalled) {
                            openTargetApplication(suggestionItem.dummyAdData)
                        } else {
                            if (!suggestionItem.dummyAdData.appId.isNullOrEmpty()) {
                                openPlayStore(
                                    suggestionItem.dummyAdData.appId,
                                    mContext
                                )
                            } else {
                                openVelviTec(
                                    null,
                                    null,
                                    suggestionItem.dummyAdData.clickURL,
                                    mCurrentPackage,
                                    mContext,
                                    clickId
                                )
                            }
                        }
                    }

                    is ContactSuggestionItem -> {
                        // The contact click is recorded in a separate coroutine. Phone contacts
                        // open at once through openContact, while other contact types first wait
                        // for the preferred messaging package.
                        scope.launch {
                            ContactClickCoroutine(suggestionItem)()
                        }
                        if (suggestionItem.contactItem.contactType == ContactType.PHONE)
                            openContact("${suggestionItem.contactItem.number}", mContext)
                        else
                            scope.launch {
                                val whatsAppPreferredPackage =
                                    whatsAppPreferredPackageNameDeferred.await() ?: return@launch
                                openWhatsAppContacts(
                                    suggestionItem.contactItem.name,
                                    whatsAppPreferredPackage
                                )
                            }
                    }

                    is PlaceholderSuggestionItem -> {
                        // With the dismiss dialog enabled, the click only hands the dialog launch
                        // to keyboardCloseableClick and stops, so the placeholder stays in the
                        // list.
                        if (DirectAdsSDK.smartSuggestionsCoreConfig.enablePrivacyPolicyDismissDialog) {
                            keyboardCloseableClick {
                                DirectAdsSDK.adsAppInterface.launchPrivacyPolicyDialog()
                            }
                            return
                        }
                        DirectAdsSDK.adsAppInterface
                            .postProcessPrivacyPolicy(null, true)

                        // Reloads the installed apps and then emits true on the permission flow.
                        // The reload comes first, so installedApps is updated before the emit.
                        scope.launch {
                            installedApps = loadInstalledApps()
                            installedAppPermissionFlow.emit(true)
                        }

                        val updatedAdapterList = mutableListOf<SuggestionItemWrapper>()
                        // Drops the placeholder and keeps every other item in order.
                        updatedAdapterList.addAll(mAdapterList.filter { it.suggestionItem !is PlaceholderSuggestionItem })

                        // Reinserts the saved item just before the last one. For example, [A, B,
                        // C] with saved item D becomes [A, B, D, C].
                        if (installedAppReplacementSuggestion != null
                            && updatedAdapterList.isNotEmpty()
                            && updatedAdapterList.lastIndex < updatedAdapterList.size && updatedAdapterList.lastIndex >= 0
                        ) {
                            updatedAdapterList.add(
                                updatedAdapterList.lastIndex,
                                installedAppReplacementSuggestion!!
                            )
                        }
                        // mAdapterList is replaced before submitting, so later clicks index the
                        // new list. The list scrolls back to the start once the adapter commits
                        // it.
                        mAdapterList = updatedAdapterList.toList()
                        untypedStateSmartSuggestionsAdapter.submitList(mAdapterList) {
                            findViewById<RecyclerView>(IdRes.untypedSuggestionsRecyclerView).scrollToPosition(0)
                        }
                    }

                    is ContactPermissionItem -> {
                        // Runs inside keyboardCloseableClick. The permission activity starts only
                        // when READ_CONTACTS is not yet granted.
                        keyboardCloseableClick {
                            if (ContextCompat.checkSelfPermission(
                                    mContext,
                                    Manifest.permission.READ_CONTACTS
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                val contactReqIntent =
                                    Intent(context, ContactPermissionActivity::class.java)
                                // NEW_TASK is set in both cases. When the app is not in the
                                // foreground, the existing task is also cleared.
                                if (!DirectAdsSDK.adsAppInterface.isAppInForeground()) {
                                    contactReqIntent.flags = (
                                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            )
                                } else {
                                    contactReqIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                contactReqIntent.putExtra(
                                    "PERMISSION",
                                    arrayOf(Manifest.permission.READ_CONTACTS)
                                )
                                BobbleCoreSDK.appController.modifyActivityIntentForKeyboard(
                                    contactReqIntent, null
                                )
                                contactReqIntent.putExtra(
                                    "is_from_quick_search",
                                    "from_quick_search"
                                )
                                contactReqIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                mContext.startActivity(contactReqIntent)
                            }
                        }
                    }
                    is WebSearchItem -> {
                        // Runs in the application scope rather than this view's scope, so it is
                        // not stopped when onDetachedFromWindow cancels the view's scope.
                        BobbleCoreSDK.applicationScope.launch {
                            WebSearchClickCoroutine(suggestionItem)()
                        }
                        DirectAdsSDK.adsAppInterface
                            .commitTextBullet(suggestionItem.suggestion.searchString)
                    }
                    is ClipboardSuggestionItem -> {
                        // Marks the clipboard data as used, commits its text, and removes the item
                        // from the cache and from the visible list, so it does not come back when
                        // the text is cleared.
                        DirectAdsSDK.clipBoardData?.canShow = false
                        DirectAdsSDK.clipBoardData?.isConsumed = true
                        DirectAdsSDK.adsAppInterface
                            .commitTextBullet(suggestionItem.clipBoardText)
                        nonTypingCachedAds =
                            nonTypingCachedAds.filterNot { it.suggestionItem is ClipboardSuggestionItem }
                        // Removes the clicked item by position and keeps the rest in order.
                        val updatedAdapterList = mAdapterList.filterIndexed { index, _ ->
                            index != position
                        }
                        mAdapterList = updatedAdapterList
                        untypedStateSmartSuggestionsAdapter.submitList(mAdapterList) {
                            findViewById<RecyclerView>(IdRes.untypedSuggestionsRecyclerView).scrollToPosition(0)
                        }
                        // This is cleared last, because the canShow and isConsumed writes above
                        // go through the same reference.
                        DirectAdsSDK.clipBoardData = null
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from a handler is printed, and the click is otherwise dropped.
            e.printStackTrace()
        }
    }


    /**
     * Creates the source for one ordering item, and recursively its sub-items, unless a rule
     * excludes it. When an item is excluded, its sub-items are never visited either.
     */
    private suspend fun fillSourceListMap(
            orderItem: VelviTecConfig.OrderItem,
            sourceConfig: SuggestionSource.Config,
            sourceMap: MutableMap<String, SuggestionSource>,
            searchVariant: OrientationCode,
            config: VelviTecConfig,
            isTypingState: Boolean
    ) {

        // Exclusions, in order: the feature is disabled in the config; contacts, installedApps and
        // miAds in VERTICAL outside BROWSER_UI and PRODUCTS_CARD; web search types in HORIZONTAL
        // outside BROWSER_UI; preferredSuggestions outside BROWSER_UI.
        if (!config.isFeatureEnabled(orderItem.type)) {
            return
        }
        // Skip contacts, installed apps and MI ads sources for vertical suggestions unless the browser UI or products card is shown
        if (searchVariant == OrientationCode.VERTICAL) {
            if ((whichUIToBeShown != CardStyle.BROWSER_UI && whichUIToBeShown != CardStyle.PRODUCTS_CARD) && (
                        orderItem.type == "contacts" ||
                        orderItem.type == "installedApps" ||
                        orderItem.type == "miAds")
            ) {
                return
            }
        }
        if (searchVariant == OrientationCode.HORIZONTAL && (orderItem.type == "webSearch" || orderItem.type == "recentWebSearch") && whichUIToBeShown != CardStyle.BROWSER_UI) {
            return
        }
        if (whichUIToBeShown != CardStyle.BROWSER_UI && orderItem.type == "preferredSuggestions") {
            return
        }
        // Only the first item with a given typeEnableDuplicated key creates a source, and onReset
        // runs only on that new instance. Later items with the same key reuse it.
        if (sourceMap[orderItem.typeEnableDuplicated] == null) {
            val suggestionSource = createSourceForType(orderItem.type,
                    sourceConfig)
            suggestionSource?.onReset()
            suggestionSource?.let { sourceMap[orderItem.typeEnableDuplicated] = it }
        }

        // A sub-item with the same type as its parent is skipped, so an item that lists itself
        // does not recurse. Sub-items also have to pass shouldAddSource for this state.
        orderItem.subOrderingList?.forEach { subItem ->
            if (subItem.type != orderItem.type && shouldAddSource(subItem.type, isTypingState)) {
                fillSourceListMap(subItem, sourceConfig, sourceMap, searchVariant, config, isTypingState)
            }
        }
    }


    /**
     * Only the exact string "vertical" selects VERTICAL. null or any other value gives HORIZONTAL.
     */
    private fun getAdsVariantType(searchSuggestionDisplayMode: String?) =
            if (searchSuggestionDisplayMode == "vertical") OrientationCode.VERTICAL else OrientationCode.HORIZONTAL


    /**
     * The first BobbleAdSource in allSuggestionSources, or null if there is none.
     */
    private fun getBobbleAdSource(): BobbleAdSource? =
            allSuggestionSources.firstOrNull { suggestionSource -> suggestionSource is BobbleAdSource } as BobbleAdSource?


    private fun getCurrentUiType(): String = when (whichUIToBeShown) {
        // Codes sent with click and view events. The first five match the constants setUIType
        // accepts.
        CardStyle.NEW_UI -> "card"
        CardStyle.OLD_UI -> "tile"
        CardStyle.BROWSER_UI -> "detailsCard"
        CardStyle.PRODUCTS_CARD -> "productsCard"
        CardStyle.DETAILED_TILES_CARD -> "detailedTilesCard"
        CardStyle.PLAY_STORE_VERTICAL_UI -> "playStoreVerticalCard"
    }

    /**
     * Slots of the non-typing list: the detailed tiles count in that layout, else the default.
     */
    private fun maxNonTypingItemCount(): Int =
        if (whichUIToBeShown == CardStyle.DETAILED_TILES_CARD) SuggestionLayoutHelper.getDetailedTilesCount()
        else SuggestionLayoutHelper.getDefaultCount()

    /**
     * Rows in the DETAILED_TILES_CARD typing list. loadAdsPanel uses it to size that list.
     */
    private fun typingStateItemCount(): Int = SuggestionLayoutHelper.getDetailedTilesCount()


    /**
     * Fallback ordering per placement type, used when the config has none. Every OpenTarget value
     * is mapped.
     */
    private fun getDefaultOrdering(placementType: OpenTarget) = when (placementType) {
        OpenTarget.BROWSER -> VelviTecDataStore.webSearchOrdering
        OpenTarget.PLAY_STORE -> VelviTecDataStore.popularAppsOrdering
        OpenTarget.CONTACT -> VelviTecDataStore.contactsOrdering
        OpenTarget.APP_STORE -> VelviTecDataStore.fallbackOrdering
        OpenTarget.LAUNCHER -> VelviTecDataStore.installedAppsFirstOrdering
    }


    /**
     * Measures the view at the motion layout's current width, with unbounded height, and returns
     * the height the view asks for. Before layout the width is 0, so the measurement uses zero
     * width.
     */
    private fun getExpectedHeight(view: View): Int {
        view.measure(
            MeasureSpec.makeMeasureSpec(
                findViewById<MotionLayout>(
                    R.id.quick_launch_parent_view
                ).width, MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }


    /**
     * Rows of 54 dp that fit between the keyboard and the given share of the screen height. For
     * example, 60% of a 2000 px screen is 1200 px; with an 800 px keyboard, 400 px remain, and at
     * 3 px per dp (162 px rows) that gives 2. A keyboard taller than the share gives 0 or less.
     */
    private fun getHorizontalAdCountForBrowserUI(browserUIOverlayPercentage: Int): Int {
        val realKeyboardHeightPixels =
            browserUIOverlayPercentage / 100f * getScreenHeight(mContext)
        val keyboardHeight = DirectAdsSDK.adsAppInterface.keyboardHeight
        val realAvailableHeightForAds = (realKeyboardHeightPixels - keyboardHeight).toInt()
        return realAvailableHeightForAds / getDp(54)
    }


    /**
     * Prefers the current app when the chatbot list contains it. Otherwise it returns the first
     * listed package found in installedApps. It returns null when nothing matches or the list is
     * null. installedApps is empty until the terms are accepted.
     */
    private fun getPackageNameToGetOpen(chatbotSettings: ChatbotSettings): String? {
        val isCurrentPackageChatbot =
            chatbotSettings.packages?.contains(mCurrentPackage) == true
        if (isCurrentPackageChatbot) {
            return mCurrentPackage
        }
        chatbotSettings.packages?.forEach { packageName ->
            if (isInstalledApplication(packageName)) {
                return packageName
            }
        }
        return null
    }


    /**
     * Called when the dismiss transition completes. It hides the panel, logs the collapse and
     * shows the keyboard's top bars again.
     */
    private fun hideView() {
        parentView?.visibility = View.GONE
        DirectAdsSDK.adsAppInterface.logClickedArrowToCollapse()
        DirectAdsSDK.adsAppInterface.showTopBars()
    }


    /**
     * Inflates the layout into this view, builds the vertical adapter and both list adapters, and
     * hooks up the dismiss and transition callbacks. It then applies the config and starts
     * processData. The panel stays GONE until showAds or setupViews makes it visible.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun init() {

        parentView = (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.view_quick_search,
            this,
        )

        findViewById<RecyclerView>(R.id.rv_VerticalSuggestions).layoutManager = LinearLayoutManager(mContext)
        mVerticalAdapter =
            SmartSuggestionsAdapter(mContext, DirectAdsSDK.adsAppInterface.isLightTheme(), ArrayList(), mCurrentPackage, installedApps, this)

        findViewById<RecyclerView>(R.id.rv_VerticalSuggestions).adapter = mVerticalAdapter
        findViewById<RecyclerView>(R.id.rv_VerticalSuggestions).itemAnimator = null

        // For the BOBBLE client, the dismiss button also runs the motion transition to the
        // dismissed state. Its completion then hides the panel through the transition listener
        // below.
        findViewById<RelativeLayout>(R.id.rl_Dismiss).setOnClickListener {
            DirectAdsSDK.adsAppInterface.onDismissButtonClicked()
            if (DirectAdsSDK.clientType == AppBrand.BOBBLE)
            {
                findViewById<MotionLayout>(R.id.motionLayout).setTransition(R.id.start_state, R.id.dismissed_state)
                findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
            }
        }

        // Both adapters are built with whichUIToBeShown still at its NEW_UI default, because
        // setUIType has not run yet. setUIType and setupViews set the real style later.
        untypedStateSmartSuggestionsAdapter =
            SmartSuggestionsAdapter2(scope,::onItemClickListener, whatsAppIconDrawableDeferred, whichUIToBeShown, initPayload, velviTecConfig?.appType)
        typedStateSmartSuggestionsAdapter =
            SmartSuggestionsAdapter2(scope,::onItemClickListener, whatsAppIconDrawableDeferred, whichUIToBeShown, initPayload, velviTecConfig?.appType)

        // This listener reports items as viewed: it copies the wrapper and passes it to
        // onViewedEvent with the item's position.
        typedStateSmartSuggestionsAdapter.itemClickListener = { suggestionItemWrapper, position ->

            val  callbackWrapper = SuggestionItemWrapper(suggestionItemWrapper.suggestionItem, suggestionItemWrapper.isVelviTec, suggestionItemWrapper.typedText, suggestionItemWrapper.playStoreCtaVisibilityOptions)
            onViewedEvent(callbackWrapper, Orientation.HORIZONTAL, position = position,uiType = getCurrentUiType(),isReversedLayout = isReversedLayoutForDetailsCardUI)
        }

        untypedStateSmartSuggestionsAdapter.itemClickListener = { suggestionItemWrapper, position ->

            val  callbackWrapper = SuggestionItemWrapper(suggestionItemWrapper.suggestionItem, suggestionItemWrapper.isVelviTec, suggestionItemWrapper.typedText, suggestionItemWrapper.playStoreCtaVisibilityOptions)
            onViewedEvent(callbackWrapper,Orientation.HORIZONTAL,position = position,uiType = getCurrentUiType(),isReversedLayout = isReversedLayoutForDetailsCardUI)
        }

        // Each bound item with a HIGH_CONFIDENCE CTA is reported to the event logger.
        typedStateSmartSuggestionsAdapter.onItemBoundListener = {
            if (it.playStoreCtaVisibilityOptions == PlayStoreCtaVisibility.HIGH_CONFIDENCE) {
                eventLogger.logSuggestionSelected(it.suggestionItem)
            }
        }

        untypedStateSmartSuggestionsAdapter.onItemBoundListener = {
            if (it.playStoreCtaVisibilityOptions == PlayStoreCtaVisibility.HIGH_CONFIDENCE) {
                eventLogger.logSuggestionSelected(it.suggestionItem)
            }
        }

        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).adapter = untypedStateSmartSuggestionsAdapter
        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).itemAnimator = null

        findViewById<RecyclerView>(R.id.rv_TypedSmartSuggestions).layoutManager= LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.rv_TypedSmartSuggestions).adapter = typedStateSmartSuggestionsAdapter
        findViewById<RecyclerView>(R.id.rv_TypedSmartSuggestions).itemAnimator = null

        // The untyped list starts with no padding. setupViews restores padding for every named
        // style except OLD_UI.
        setPaddingAsPerOldLayout(findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent))
        // Hidden until showAds, setupViews or the skeleton makes it visible.
        parentView?.visibility = View.GONE

        pattern = Pattern.compile("[-\\\\|:]")

        if(DirectAdsSDK.adsAppInterface.isLightTheme()){
            setBackgroundColor(
                ContextCompat.getColor(mContext,
                R.color.quick_search_background_light,
            )
            )
        }else
        {
            setBackgroundColor(
                ContextCompat.getColor(mContext,
                R.color.quick_search_background_dark,
            )
            )
        }

        findViewById<MotionLayout>(R.id.motionLayout).setTransitionListener(object :MotionLayout.TransitionListener {
            override fun onTransitionStarted(
                layout: MotionLayout?,
                startId: Int,
                endId: Int
            ) {
            }

            override fun onTransitionChange(
                layout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
            }

            // A transition that completes away from progress 0 counts as a dismissal and hides the
            // panel.
            override fun onTransitionCompleted(layout: MotionLayout?, currentId: Int) {
                if (findViewById<MotionLayout>(R.id.motionLayout).progress != 0F) {
                    hideView()
                }
            }

            override fun onTransitionTrigger(
                layout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {

            }

        })

            // Has to run before processData, because it sets the style, searchVariantType and
            // counts that source building reads.
            initializeViewProperties()


        // UNDISPATCHED runs this synchronously up to its first suspension, so the placement lookup
        // starts during construction. processData then moves to Dispatchers.Default.
        scope.launch(start = CoroutineStart.UNDISPATCHED){
            placementId = PlacementIdsDataStore.getPlacementId(placementName)
            AdsProviderFactory.createForScreen("kb_home").logAdPanelOpened(placementId)


                processData()
        }

    }


    /**
     * Copies config values into fields and into the layout helper, then starts the skeleton
     * loader. Without a config it returns at once, keeping the defaults and showing no skeleton.
     */
    private fun initializeViewProperties() {

        velviTecConfig?: return
        searchVariantType = velviTecConfig!!.orientation;
        // The maximum and the current suggestion count both start from the config's maxCount.
        SuggestionLayoutHelper.setMaxSuggestionCount(velviTecConfig!!.maxCount)
        SuggestionLayoutHelper.setSuggestionCount(velviTecConfig!!.maxCount)
        maxScreenHeightPercentage = velviTecConfig!!.maxScreenHeightPercentage
        setUIType(velviTecConfig!!.uiType)

        // Only BROWSER_UI records the reverse flag. Other styles send null with their events.
        isReversedLayoutForDetailsCardUI = if (whichUIToBeShown == CardStyle.BROWSER_UI) {
            velviTecConfig!!.reverseListForDetailsCardUi
        } else {
            null
        }

        untypedStateSmartSuggestionsAdapter.setWidthRatio(velviTecConfig!!.itemWidthPercentage)
        typedStateSmartSuggestionsAdapter.setWidthRatio(velviTecConfig!!.itemWidthPercentage)

        webSearchTimeOut = velviTecConfig!!.webSearchAPIRequestTimeout
        webSearchCharacterLimit = velviTecConfig!!.webSearchCharacterLimit
        typingStateDebounceInterval = velviTecConfig!!.typingStateDebounceInterval
        enableEmojiNumberBar = velviTecConfig!!.enableEmojiNumberRow

         // When the loader delay is enabled, it waits 500 ms first, so a fast first result can
         // cancel the job before any skeleton is shown.
         skeletolJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            if (DirectAdsSDK.smartSuggestionsCoreConfig.enableLoaderDelay)
                delay(500)
             showLoaderSkeleton(untypedStateSmartSuggestionsAdapter,whichUIToBeShown, findViewById<RecyclerView>(
                 R.id.rv_SmartSuggestionsContent))
        }
    }


    /**
     * Needs at least 3 characters, and the item's visible name has to contain the text as
     * containsSearchPhrase judges it. That name is the alternate or campaign title rendered with
     * script tags, the English name of a popular app, or the installed app's name. Any other item
     * type is never high confidence; "wh" is always false.
     */
    private fun isHighConfidence(item: SuggestionItemWrapper, text: String): Boolean {
       if (text.length < 3) return false

        return when (val suggestion = item.suggestionItem) {
            is BobbleAdItem -> {
                val title = suggestion.title2
                    ?: suggestion.campaignAdModel.title
                (title?.toSpanned(ScriptTagHandler()))?.toString()?.let {
                    it.containsSearchPhrase(text)
                } ?: false
            }

            is PopularAdItem -> {
                if (suggestion.dummyAdData.name["en"]?.containsSearchPhrase(text) == true) true else false
            }

            is InstalledAppItem -> {
                if (suggestion.cachedAd.appName.containsSearchPhrase(text) == true) true
                else false
            }

            else -> false
        }
    }


    /**
     * Linear scan of installedApps by package name. A null or empty name gives false, and while
     * installedApps is empty every app counts as not installed.
     */
    private fun isInstalledApplication(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        for (item in installedApps) {
            if (packageName == item?.pName) {
                return true
            }
        }
        return false
    }


    /**
     * Applies the theme background, then routes the list. In DETAILED_TILES_CARD with a
     * non-vertical orientation, typing state shows the vertical typed list with CTA options, and
     * non-typing state switches back to the horizontal list. Every other case goes to showAds on
     * the untyped adapter with the configured style.
     */
    internal fun loadAdsPanel(
        finalAdItem: List<SuggestionItemWrapper>,
        orientation: OrientationCode,
        isTypingState: Boolean
    ) {
        if (DirectAdsSDK.adsAppInterface.isLightTheme()) {
            findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.background_color_light_suggestions
                )
            )
            setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.background_color_light_suggestions
                )
            )
        } else {
            findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.background_color_dark_suggestions
                )
            )
            setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_color_dark_suggestions))
        }
        // The CTA and dividers are shown first. The non-typing branch hides them again.
        if (orientation != OrientationCode.VERTICAL && whichUIToBeShown == CardStyle.DETAILED_TILES_CARD) {
            findViewById<View>(R.id.cta).visibility = View.VISIBLE
            findViewById<View>(R.id.divider_below_cta).visibility = View.VISIBLE
            findViewById<View>(R.id.divider_below_category).visibility = View.VISIBLE
            if (isTypingState) {
                // Animates only when switching, that is, when the typing list is not yet visible.
                // Its height is (row height + 0.5 dp) × typingStateItemCount(); for example, 60 px
                // rows, 0.5 dp as 1 px and 3 rows give 183 px.
                if (findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState).visibility != View.VISIBLE) {
                    resizeAnimation(
                        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent),
                        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState),
                        (getDimensionFloat(R.dimen.smart_suggestions_panel_height_typing_state).toInt() + getDp(
                            0.5f
                        )) * typingStateItemCount()
                    )
                }
                // The typing state overrides the theme background set above with the vertical dark
                // color.
                setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.vertical_background_color_dark_suggestions
                    )
                )
                // The CTA options are applied to copies, and the typed adapter gets the settings
                // before the list is shown.
                val newFinalAdItem = modifyListToShowUpCTA(finalAdItem)
                typedStateSmartSuggestionsAdapter.setPlayStoreTypingStateCtaSettings(
                    playStoreTypingStateCtaSettings
                )
                showAds(
                    newFinalAdItem, orientation,
                    findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState),
                    typedStateSmartSuggestionsAdapter, CardStyle.PLAY_STORE_VERTICAL_UI, isTypingState)
            } else {
                if (findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).visibility != View.VISIBLE) {
                    resizeAnimation(
                        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState),
                        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent)
                    )
                }
                findViewById<View>(R.id.cta).visibility = View.GONE
                findViewById<View>(R.id.divider_below_cta).visibility = View.GONE
                findViewById<View>(R.id.divider_below_category).visibility = View.GONE
                showAds(finalAdItem, orientation,
                    findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent),
                    untypedStateSmartSuggestionsAdapter, CardStyle.NEW_UI, isTypingState)
            }
        } else {
            showAds(
                finalAdItem,
                orientation,
                findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent),
                untypedStateSmartSuggestionsAdapter,
                whichUIToBeShown,
                isTypingState
            )
        }
    }


    /**
     * Returns an empty list when the terms were not accepted or the lookup throws, so the result
     * is never null.
     */
    internal suspend fun loadInstalledApps(): List<AppInfo> {
        return kotlin.runCatching {
            if (isInstalledAppsPermissionGiven()) {
                InstalledAppsManager.getInstalledApps(
                    DirectAdsSDK.applicationContext, true, installedAppsRequestSessionId
                )
            } else {
                listOf()
            }
        }.getOrNull() ?: listOf()
    }


    /**
     * Fills up to maxNonTypingItemCount slots in two passes, caches the result and shows it on the
     * main thread.
     */
    private suspend fun loadNonTypingState() {
        val maxCompleteAdtiles = maxNonTypingItemCount()
        val finalSuggestions = UniqueArrayList<SuggestionItem>()
        // Try each source until we reach maxCompleteAdtiles
        var remainingSpace = maxCompleteAdtiles
        
        for (sourceLimit in nonTypingSuggestionSources) {
            if (remainingSpace <= 0) break
            
            // First pass: each source gets at most min(remaining, its maxCount). A source capped
            // at 0 is skipped here but can still add items in the second pass.
            val limit = minOf(remainingSpace, sourceLimit.maxCount)

            if (limit <= 0) continue
            val oldCount = finalSuggestions.size

            sourceLimit.source.getNonTypingStateData(
                count = limit,
                processedList = finalSuggestions
            )
            // Space is reduced by how much the list actually grew, not by the count requested. For
            // example, with 5 slots and two sources capped at 2, the first pass adds up to 4, and
            // the second pass lets the first source fill the fifth slot.
            val added = finalSuggestions.size - oldCount
            remainingSpace -= added
            if (remainingSpace <= 0) break
        }
        
        // If space is still left, try the sources again with the remaining space
        if (remainingSpace > 0) {
            for (sourceLimit in nonTypingSuggestionSources) {
                if (remainingSpace <= 0) break
                
                val oldCount = finalSuggestions.size
                sourceLimit.source.getNonTypingStateData(
                    count = remainingSpace,
                    processedList = finalSuggestions
                )
                val added = finalSuggestions.size - oldCount
                remainingSpace -= added
                if (remainingSpace <= 0) break
            }
        }
        // Move ContactPermissionItem to the end of the finalSuggestions list
        val wrappedFinalSuggestions = finalSuggestions.map { SuggestionItemWrapper(it, false, null) }
        // A stable split: permission items go last, and every other item keeps its relative order.
        val orderedSuggestions = wrappedFinalSuggestions.filter { it.suggestionItem !is ContactPermissionItem } + wrappedFinalSuggestions.filter { it.suggestionItem is ContactPermissionItem }
            // Cached before showing, so clearing the text and padding typing results both use this
            // list.
            nonTypingCachedAds = orderedSuggestions
        // processData runs this on Dispatchers.Default, and the panel update touches views, so it
        // switches to Main.
        withContext(Dispatchers.Main){
        LoadAdsPanelCoroutine(this@QuickSearchView,
            orderedSuggestions
        )()
        }

    }


    /**
     * Builds the typing list in three passes over typingSuggestionSources, pads it with cached
     * non-typing items up to the slot limit, and shows it. Text that is empty after trimming
     * punctuation shows the cached non-typing list instead.
     */
    suspend fun loadTypingState(inputData: IntentInput) {
        val inputText = inputData.inputText

        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "typingState for $inputText called with intents: ${inputData.intentOutputs}", null))
        }

        // Trimmed text drives the categories, the source queries and the typedText stored on each
        // result.
        val trimmedText = inputText.trimPunctuation()
        if (trimmedText.isEmpty()) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "input text is empty, loading non-typing state ads", null))
            }

            refreshSearchAds(nonTypingCachedAds)
            return
        }

        // A null category result becomes an empty map.
        val categories = initPayload.categoryDictionaryMapper.getCategorySuggestionsWithScore(trimmedText) ?: emptyMap()

        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "Categories for \"$inputText\", categories: $categories",
                    null
                )
            )
        }

        // Categories from the dynamic-ads dictionary, used by sources alongside the regular
        // categories.
        val dCategories = dynamicAdsCategoryDictionaryMapper.getCategoriesForInput(trimmedText)

        // Slot limit: 3 for a vertical list outside BROWSER_UI and PRODUCTS_CARD, the detailed
        // tile count for DETAILED_TILES_CARD, and the default count otherwise.
        val maxCountLimit = if (searchVariantType == OrientationCode.VERTICAL && listOf(
                CardStyle.BROWSER_UI,
                CardStyle.PRODUCTS_CARD
            ).contains(whichUIToBeShown).not()
        ) {
            3
        } else if (whichUIToBeShown == CardStyle.DETAILED_TILES_CARD) {
            SuggestionLayoutHelper.getDetailedTilesCount()
        } else {
            SuggestionLayoutHelper.getDefaultCount()
        }
        var resultSuggestionsLimit = maxCountLimit


        val finalSuggestions = UniqueArrayList<SuggestionItem>()
        val typingStateInfo = SuggestionSource.TypingStateInfo(
            trimmedText,
            categories,
            mDictName,
            searchVariantType,
            inputData.intentOutputs,
            dCategories
        )


        // On only when the config enables web search and the text is longer than
        // relevantSuggestionsCharLimit, which is 20 without a config. With a limit of 20, 21
        // characters turn it on.
        val webSearchEnabled =
            (trimmedText).length > (velviTecConfig?.relevantSuggestionsCharLimit
                ?: 20)
                    && velviTecConfig?.enableWebSearch == true
        // On the first qualifying input, a copy of the web search entry, capped at the full slot
        // limit, goes to the front, and the original entry stays where it was. When the text falls
        // back under the limit, the front entry is removed again.
        if (webSearchEnabled && isTypingStateListUpdatedForWebSearch.not()) {
           typingSuggestionSources.find { it.source is WebSearchSource }?.copy(maxCount = resultSuggestionsLimit)?.let { source ->
                isTypingStateListUpdatedForWebSearch = true
                typingSuggestionSources = listOf(source) + typingSuggestionSources
            }
        } else if (webSearchEnabled.not() && isTypingStateListUpdatedForWebSearch) {
            isTypingStateListUpdatedForWebSearch = false
            typingSuggestionSources = if (typingSuggestionSources.size > 1) typingSuggestionSources.subList(1, typingSuggestionSources.size) else typingSuggestionSources
        }

        //Get preferred suggestion from the source
        for (sourceLimit in typingSuggestionSources) {
            val source = sourceLimit.source
            val sourceLimitResult = sourceLimit.maxCount
            // In this first pass only preferred and delegating sources are limited by their own
            // maxCount; others may fill every remaining slot. PreferredSuggestionsSource is passed
            // its configured cap itself.
            val maxResults = if (source is PreferredSuggestionsSource || source is DelegatingAdSource) {
                min(resultSuggestionsLimit, sourceLimitResult)
            } else resultSuggestionsLimit

            if (maxResults > 0) {
                val suggestionSizeBefore = finalSuggestions.size
                if (source is PreferredSuggestionsSource) {
                    source.onProcessed(
                        sourceLimitResult,
                        typingStateInfo,
                        finalSuggestions
                    )
                } else {
                    source.onProcessed(
                        maxResults,
                        typingStateInfo,
                        finalSuggestions
                    )
                }

                // Slots drop by how much the list actually grew. The loop stops when none remain.
                resultSuggestionsLimit -= (finalSuggestions.size - suggestionSizeBefore)
                if (resultSuggestionsLimit <= 0) {
                    break
                }
            }
        }
        
        // Fill with data the rest of the suggestion
        if (resultSuggestionsLimit > 0) {
            for (sourceLimit in typingSuggestionSources) {
                val source = sourceLimit.source
                val sourceLimitResult = sourceLimit.maxCount
                // Second pass: each source is limited to min(remaining, its cap) and asked through
                // getTypingStateData.
                val maxResults = min(resultSuggestionsLimit, sourceLimitResult)

                if (maxResults > 0) {
                    val suggestionSizeBefore = finalSuggestions.size
                    source.getTypingStateData(
                        maxResults,
                        typingStateInfo,
                        finalSuggestions
                    )

                    resultSuggestionsLimit -= (finalSuggestions.size - suggestionSizeBefore)
                    if (resultSuggestionsLimit <= 0) {
                        break
                    }
                }
            }

            // Fill the remaining slots without the per-source limits
            if (resultSuggestionsLimit > 0) {
                for (sourceLimit in typingSuggestionSources) {
                    val source = sourceLimit.source
                    val suggestionSizeBefore = finalSuggestions.size
                    // Third pass: every source may fill all remaining slots, regardless of its
                    // cap.
                    source.getTypingStateData(
                        resultSuggestionsLimit,
                        typingStateInfo,
                        finalSuggestions
                    )


                    resultSuggestionsLimit -= (finalSuggestions.size - suggestionSizeBefore)
                    if (resultSuggestionsLimit <= 0) {
                        break
                    }
                }
            }
        }

        // Typing results are marked with the flag and the trimmed text, which the click and view
        // events carry.
        val finalAdItem = finalSuggestions.map {
            SuggestionItemWrapper(it, true, trimmedText)
        }.toMutableList()
        val finalTypingSize = finalAdItem.size
        // Pads only when there are fewer items than the limit, including when there are none.
        // Cached clipboard and web search items are used only if the typing list is empty, and
        // items already present are skipped. For example, with a limit of 4 and 2 typed results,
        // cached items are added until there are 4.
        if (finalTypingSize in 0..<maxCountLimit) {
            for (nonTypingItem in nonTypingCachedAds) {
                if (nonTypingItem.suggestionItem is ClipboardSuggestionItem && finalAdItem.size != 0) continue
                if (nonTypingItem.suggestionItem is WebSearchItem && finalAdItem.size != 0) continue
                if (finalAdItem.any { it.suggestionItem == nonTypingItem.suggestionItem }.not()) {
                    finalAdItem.add(nonTypingItem)
                }
                if (finalAdItem.size >= maxCountLimit) break
            }
        }

        // refreshSearchAds checks mLastTypedText, so if the text was cleared in the meantime, the
        // cached non-typing list is shown instead.
        refreshSearchAds(finalAdItem)

    }


    /**
     * Sets CTA visibility by the configured mode. ALL_HIGH and ALL_GENERIC set every item.
     * HIGH_CONFIDENCE_WITH_GENERIC sets all to GENERIC and upgrades the first item if it is high
     * confidence. ONLY_HIGH_CONFIDENCE only upgrades the first. DISABLE_CTA leaves the list as it
     * is. The empty check returns early, which the index 0 accesses below depend on.
     */
    private fun modifyListToShowUpCTA(finalAdItem: List<SuggestionItemWrapper>): List<SuggestionItemWrapper> {
        if(finalAdItem.isEmpty()) return finalAdItem
        return when (playStoreTypingStateCtaSettings.playStoreVerticalCtaConfigurations) {
            CtaDisplayMode.ALL_HIGH -> {
                finalAdItem.map {
                    it.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibility.HIGH_CONFIDENCE)
                }
            }

            CtaDisplayMode.ALL_GENERIC -> {
                finalAdItem.map {
                    it.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibility.GENERIC)
                }
            }

            CtaDisplayMode.HIGH_CONFIDENCE_WITH_GENERIC -> {
                val listWrapper = finalAdItem.map {
                    it.copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibility.GENERIC)
                }.toMutableList();
                listWrapper[0] = if (isHighConfidence(
                        listWrapper[0],
                        mTextOnField
                    )
                ) {
                    listWrapper[0].copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibility.HIGH_CONFIDENCE)
                } else {
                    listWrapper[0]
                }
                listWrapper
            }

            CtaDisplayMode.DISABLE_CTA -> finalAdItem
            CtaDisplayMode.ONLY_HIGH_CONFIDENCE -> {
                val listWrapper = finalAdItem.toMutableList();
                listWrapper[0] = if (isHighConfidence(
                        listWrapper[0],
                        mTextOnField
                    )
                ) {
                    listWrapper[0].copy(playStoreCtaVisibilityOptions = PlayStoreCtaVisibility.HIGH_CONFIDENCE)
                } else {
                    listWrapper[0]
                }
                listWrapper
            }
        }
    }


    data class SuggestionSourceLimit(val source: SuggestionSource, val maxCount: Int) {
        override fun toString(): String {
            return "${source.javaClass.simpleName} - $maxCount"
        }
    }


    /**
     * Logs the click synchronously. In a coroutine, it tells each source whose required classes
     * contain the item's exact class that a non-typing item was selected, and reports the item's
     * package to the ad request manager.
     */
    private fun onClickedEvent(
        suggestionItemWrapper: SuggestionItemWrapper,
        orientation: Orientation,
        position: Int,
        clickId: String,
        uiType: String,
        isHighConfidence: Boolean?,
        isReversedLayout: Boolean?
    ) {
        // Matching uses the item's runtime class, so a source that lists only a parent class is
        // not told.
        scope.launch {
            allSuggestionSources.forEach {
                if (it.getRequiredClasses().contains(suggestionItemWrapper.suggestionItem.javaClass)) {
                    it.onNonTypingItemSelected(
                        suggestionItemWrapper.suggestionItem,
                        suggestionItemWrapper.isVelviTec
                    )
                }
            }
            suggestionItemWrapper.suggestionItem.packageName?.let {
                DirectAdsSDK.adsAppInterface.adServiceInstance?.adRequestManager?.onAppClicked(
                    it
                )
            }
        }
        eventLogger.logSuggestionShown(
            suggestionItemWrapper.suggestionItem,
            suggestionItemWrapper.isVelviTec,
            orientation,
            searchVariantType,
            mDictName,
            languageCode,
            suggestionItemWrapper.typedText,
            position,
            clickId,
            uiType,
            isHighConfidence,
            isReversedLayout
        )
    }


    internal fun onItemClickListener(position: Int) {
        // Ignore clicks that arrive within 300 ms of the previous one
        if ((System.currentTimeMillis() - lastCLickedTime) > 300) {
            // The time is updated only on accepted clicks, and the check is strictly greater than
            // 300. Taps at 0, 100, 200, 300 and 400 ms let only 0 and 400 through.
            lastCLickedTime = System.currentTimeMillis()
            executeClick(position)
        }
    }


    /**
     * Sources are told only when the logger's shouldLogSuggestion accepts the view. Matching
     * sources then receive onTypingItemSelected.
     */
    private fun onViewedEvent(
        suggestionItemWrapper: SuggestionItemWrapper,
        orientation: Orientation,
        position: Int,
        uiType: String,
        isReversedLayout: Boolean?
    ) {
        if (eventLogger.shouldLogSuggestion(
                suggestionItemWrapper.suggestionItem,
                suggestionItemWrapper.isVelviTec,
                orientation,
                searchVariantType,
                mDictName,
                languageCode,
                suggestionItemWrapper.typedText,
                position,
                uiType,
                isReversedLayout
            )
        ) {
            scope.launch {
                allSuggestionSources.forEach {
                    if (it.getRequiredClasses().contains(suggestionItemWrapper.suggestionItem.javaClass)) {
                        it.onTypingItemSelected(
                            suggestionItemWrapper.suggestionItem,
                            suggestionItemWrapper.isVelviTec
                        )
                    }
                }
            }
        }
    }


    /**
     * Does nothing for a null or empty name, or when the package has no launch intent. Failures to
     * start the activity are logged.
     */
    private fun openInstalledAppWithPackageName(packageName: String?) {
        if (!packageName.isNullOrEmpty()) {
            try {
                // check if the app is already installed
                val packageManager = context.packageManager
                val intent = packageManager.getLaunchIntentForPackage(packageName)

                if (intent != null) {
                    context.startActivity(intent)
                }
            } catch (exception: Exception) {
                BLog.e("QuickSearchView", "Error in opening app $packageName", exception)
            }
        }
    }


    /**
     * Picks the package by the object's type: appId, pName or appPackageName. Any other type is
     * ignored.
     */
    private fun openTargetApplication(url: Any?) {
        if (url is DummyAdData) {
            openInstalledAppWithPackageName(url.appId)
        } else if (url is AppInfo) {
            openInstalledAppWithPackageName(url.pName)
        } else if (url is CampaignAdModel) {
            openInstalledAppWithPackageName(url.appPackageName)
        }
    }


    /**
     * Any non-empty mLastTypedText shows itemList as typing state in the configured orientation.
     * Empty text ignores itemList and shows the cached non-typing list horizontally.
     */
    private fun refreshSearchAds(itemList: List<SuggestionItemWrapper>) {
        if (mLastTypedText.length >= 1) {
            loadAdsPanel(itemList, searchVariantType, true)
        } else {
            loadAdsPanel(nonTypingCachedAds, OrientationCode.HORIZONTAL, false)
        }
    }


    /**
     * Animates toView's height from fromView's current height to the target over 100 ms. The
     * target is the given height, or toView's measured height when none is given. Every frame also
     * hides fromView and shows toView, so the swap happens on the first frame.
     */
    private fun resizeAnimation(fromView: View, toView: View, expectedToViewHeight: Int? = null) {
        val toViewHeight = expectedToViewHeight ?: getExpectedHeight(toView)
        val animator = ValueAnimator.ofInt(fromView.height, toViewHeight).setDuration(100)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            toView.layoutParams.height = value
            toView.requestLayout()
            fromView.visibility = GONE
            toView.visibility = VISIBLE
        }
        val set = AnimatorSet()
        set.interpolator = AccelerateDecelerateInterpolator()
        set.play(animator)
        set.start()
    }

    /**
     * For non-browser store placements: size 44, radius 10, and the keyboard's top bars are
     * hidden. Otherwise size 28, radius 6, with extra text margins. It also stores the size and
     * radius in fields.
     */
    private fun setIconSize(): IconSizeConfig {
        val iconConfig = if (isNotBrowserStore(velviTecConfig?.appType, mCurrentPackage)) {
            iconSize = 44
            iconRadius = 10f
            val hideEmojiBar = !(enableEmojiNumberBar)
            val hideSuggestionBar = true
            DirectAdsSDK.adsAppInterface.hideTopBars(
                hideEmojiBar,
                hideSuggestionBar
            )
            IconSizeConfig(iconSize,iconRadius)
        } else {
            iconSize = 28
            iconRadius = 6f
            IconSizeConfig(
                iconSize = 28,
                iconRadius = 6f,
                appNameFontMarginTopDp = 2,
                descMarginTopDp = 10,
                rewardTextIconSizeDp = 12
            )
        }
        return iconConfig
    }


    /**
     * Sets whichUIToBeShown from the code and applies that style's colors and list layout. Unknown
     * codes change nothing. DETAILS and DETAILED_TILES also size their list: with a height
     * percentage, the rows that fit, capped by the helper maximum; without one, the maximum capped
     * at 5 or 4.
     */
    private fun setUIType(adsType: String) {
        when(adsType){
            TILE_UI_CODE -> {
                whichUIToBeShown = CardStyle.OLD_UI
                initPayload.adsColors?.let {
                    if (whichUIToBeShown == CardStyle.OLD_UI) {
                        it.tileBackgroundColor?.let { background ->
                            setBackgroundColor(background.toInt())
                        }
                    }
                    it.panelColor?.let { color ->
                        findViewById<RelativeLayout>(R.id.recyclerViewsContainer).setBackgroundColor(
                            color.toInt()
                        )
                    }
                }
            }
            CARD_UI_CODE -> {
                whichUIToBeShown = CardStyle.NEW_UI
                initPayload.adsColors?.let {
                    it.backgroundColor?.let {
                        setBackgroundColor(it.toInt())
                    }
                }
            }
            DETAILS_CARD_CODE -> {
                whichUIToBeShown = CardStyle.BROWSER_UI
                val reverseData = velviTecConfig?.reverseListForDetailsCardUi ?: true
                findViewById<RecyclerView>(R.id.detailsCardRecyclerView).apply {
                    // When the reverse flag is set, the vertical list is laid out from the bottom.
                    layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,reverseData)
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = getDp(2)
                    }
                }
                initPayload.adsColors?.let {
                    it.backgroundColor?.let {
                        setBackgroundColor(it.toInt())
                    }
                }
                val defaultVisibleCount = SuggestionLayoutHelper.detailsMaxAdCount()
                // For example, if 2 rows fit under the height cap and the maximum is 6, then 2 are
                // shown; with no cap and a maximum of 6, 5 are shown.
                val visibleCount = if (maxScreenHeightPercentage != -1) {
                    getHorizontalAdCountForBrowserUI(maxScreenHeightPercentage).coerceAtMost(defaultVisibleCount)
                } else {
                    defaultVisibleCount.coerceAtMost(5)
                }
                SuggestionLayoutHelper.applyDetailsCardLayout(visibleCount)
            }
            PRODUCTS_CARD_CODE -> {
                whichUIToBeShown = CardStyle.PRODUCTS_CARD
                initPayload.adsColors?.let {
                    it.backgroundColor?.let {
                        setBackgroundColor(it.toInt())
                    }
                }
                untypedStateSmartSuggestionsAdapter.setUiType(whichUIToBeShown)
            }
            DETAILED_TILES_CARD_CODE -> {
                whichUIToBeShown = CardStyle.DETAILED_TILES_CARD
                initPayload.adsColors?.let {
                    it.backgroundColor?.let {
                        setBackgroundColor(it.toInt())
                    }
                }
                untypedStateSmartSuggestionsAdapter.setUiType(CardStyle.NEW_UI)
                typedStateSmartSuggestionsAdapter.setUiType(CardStyle.PLAY_STORE_VERTICAL_UI)
                val recyclerView = findViewById<RecyclerView>(R.id.detailedTilesRecyclerView)
                recyclerView.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
                val divider = ContextCompat.getDrawable(mContext, R.drawable.divider)?.let {
                    DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL).apply { setDrawable(it) }
                }
                if (divider != null) {
                    recyclerView.addItemDecoration(divider)
                }
                recyclerView.layoutParams = (recyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = getDp(2)
                }
                val defaultVisibleCount = SuggestionLayoutHelper.detailedTilesMaxAdCount()
                val visibleCount = if (maxScreenHeightPercentage != -1) {
                    getHorizontalAdCountForBrowserUI(maxScreenHeightPercentage).coerceAtMost(
                        defaultVisibleCount
                    )
                } else {
                    defaultVisibleCount.coerceAtMost(4)
                }
                SuggestionLayoutHelper.applyDetailedTilesLayout(visibleCount)
            }
        }
    }

    /**
     * Makes the panel visible, updates the top bars and the strip view, then sets the adapter's
     * style and padding for the card style. DETAILED_TILES_CARD sets both adapters whatever
     * adapter is passed: untyped to NEW_UI, typed to BROWSER_UI.
     */
    private fun setupViews(adapter: SmartSuggestionsAdapter2, cardStyle: CardStyle, view: RecyclerView) {
        parentView?.visibility = View.VISIBLE
        checkForTopBar(true, cardStyle)
        checkForStripView(cardStyle)
        when (cardStyle) {
            CardStyle.NEW_UI -> updateUiTypeOfVelviTecToNew(adapter, cardStyle)
            CardStyle.OLD_UI -> adapter.setIconSize(setIconSize())
            CardStyle.BROWSER_UI -> {
                restorePadding(view)
                adapter.setUiType(CardStyle.BROWSER_UI)
            }
            CardStyle.PLAY_STORE_VERTICAL_UI, CardStyle.PRODUCTS_CARD -> {
                restorePadding(view)
                adapter.setUiType(cardStyle)
            }
            CardStyle.DETAILED_TILES_CARD -> {

                ///Untyped state

                updateUiTypeOfVelviTecToNew(untypedStateSmartSuggestionsAdapter, CardStyle.NEW_UI)
                restorePadding(findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState))


                // Typed state

                typedStateSmartSuggestionsAdapter.setUiType(CardStyle.BROWSER_UI)
            }
            else -> {}
        }

    }


    /**
     * Rules: miAds needs enableMiAds. webSearch and recentWebSearch need a vertical typing state
     * or BROWSER_UI. clipBoardText needs BROWSER_UI. Every other type passes. For example,
     * webSearch in a vertical non-typing list outside BROWSER_UI is refused.
     */
    private fun shouldAddSource(source: String, isTypingState: Boolean): Boolean =
        when {
            source == "miAds" && !enableMiAds -> false
            (source == "webSearch" || source == "recentWebSearch" || source == "clipBoardText") -> {

                if (source == "webSearch" || source == "recentWebSearch") {
                    (searchVariantType == OrientationCode.VERTICAL && isTypingState) || whichUIToBeShown == CardStyle.BROWSER_UI

                } else source == "clipBoardText" && whichUIToBeShown == CardStyle.BROWSER_UI
            }
            else -> true
        }



    /**
     * Apart from that case, the placeholder is shown while the user has not responded to the terms
     * or has not accepted them, and only if an InstalledAdSource exists and the config enables
     * installed apps.
     */
    private fun shouldShowInstalledAppsPermission(isTyping: Boolean): Boolean{
        // disable installed apps permission for detailed tiles cards in typing state only
        if(whichUIToBeShown == CardStyle.DETAILED_TILES_CARD && isTyping){
            return false
        }
        return (!DirectAdsSDK.adsAppInterface.hasUserRespondedToTermsOfUser() || !DirectAdsSDK.adsAppInterface.hasUserAcceptedTermsOfUser())
                && allSuggestionSources.any { it is InstalledAdSource && velviTecConfig?.enableInstalledApps == true }
    }


    /**
     * Stores a copy of the list as mAdapterList, sets up the views and submits the list. Once the
     * adapter commits it, the skeleton job is cancelled and the list scrolls to the top. The icon
     * size is applied for every style, which for non-browser placements also hides the top bars.
     */
    private fun showAd(
        adapterList: List<SuggestionItemWrapper>,
        adapter: SmartSuggestionsAdapter2,
        cardStyle: CardStyle,
        recycler: RecyclerView
    ) {
        mAdapterList = adapterList
        val list: MutableList<SuggestionItemWrapper> = mutableListOf()
        list.addAll(adapterList)
        mAdapterList = list
        setupViews(adapter, cardStyle, recycler)
        adapter.submitList(list) {
            skeletolJob?.cancel()
            skeletolJob = null
            recycler.scrollToPosition(0)

        }
        adapter.setIconSize(setIconSize())
    }


    /**
     * A vertical list with fewer than 3 items outside BROWSER_UI and PRODUCTS_CARD is dropped,
     * leaving the current view as it is. An empty list shows the error view. Vertical lists go to
     * the vertical adapter; every other list may get the installed-apps placeholder first.
     */
    private fun showAds(
        list: List<SuggestionItemWrapper>,
        orientation: OrientationCode,
        view: RecyclerView,
        adapter: SmartSuggestionsAdapter2,
        cardStyle: CardStyle,
        isTyping: Boolean
    ) {
        try {
            if (orientation == OrientationCode.VERTICAL && list.size < 3 && whichUIToBeShown != CardStyle.BROWSER_UI && whichUIToBeShown != CardStyle.PRODUCTS_CARD)
                return
            if (list.isEmpty()) {
                showErrorScreen(view, cardStyle)
                return
            }
            if (LogKeeper.enabled) {
                LogKeeper.addLog(
                    LogKeeper.Log(
                        "smart_suggestion",
                        list.map { it.suggestionItem }.joinToString("\n"),
                        null,
                    )
                )
            }
            parentView?.visibility = View.VISIBLE
            val mintAds = list.filter { it.suggestionItem is MiAdItem }
            // Keeps the native ads so onDetachedFromWindow can unregister them.
            miAds = mintAds.map { (it.suggestionItem as MiAdItem).adData }
            if (orientation == OrientationCode.VERTICAL && whichUIToBeShown != CardStyle.BROWSER_UI && whichUIToBeShown != CardStyle.PRODUCTS_CARD) {
                mVerticalAdapter?.updateList(list)
                showVerticalView()
            } else {
                //Mutable temporary variable to handle changes in this part of code
                val listToBeShown = mutableListOf<SuggestionItemWrapper>().apply { addAll(list) }
                // Permission Changes : added dummy entry to the list
                if (shouldShowInstalledAppsPermission(isTyping)) {
                    // In BROWSER_UI the last item is saved and removed, so adding the placeholder
                    // does not lengthen the list. The list is never empty here.
                    if (whichUIToBeShown == CardStyle.BROWSER_UI) {
                        installedAppReplacementSuggestion = listToBeShown[listToBeShown.lastIndex]
                        listToBeShown.removeAt(listToBeShown.lastIndex)
                    }
                    // The placeholder goes second in BROWSER_UI cards and first otherwise. The
                    // size check keeps index 1 from being used when removal left an empty list.
                    val indexToInsertPlaceholder = if (cardStyle == CardStyle.BROWSER_UI)  1 else 0
                    if (indexToInsertPlaceholder <= listToBeShown.size) {
                        listToBeShown.add(indexToInsertPlaceholder, SuggestionItemWrapper(PlaceholderSuggestionItem(), false, null))
                    }
                }
                showAd(listToBeShown, adapter, cardStyle, view)
            }
            checkForTopBar(true, cardStyle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Inflates the error stub on first use, hides both lists, logs an ad error, and sets the error
     * height: 116 dp for NEW_UI, otherwise 109 dp for non-browser stores and 78 dp for the rest.
     */
    private fun showErrorScreen(view: RecyclerView, cardStyle: CardStyle) {
        inflateErrorView()
        view.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_smart_search).visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        // Ads
        AdsProviderFactory.createForScreen("kb_home").logAdError("kb_home", placementId)
        errorView?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            if(cardStyle == CardStyle.NEW_UI) {
                params.height = 116.dp
            } else {
                if (isNotBrowserStore(velviTecConfig?.appType, mCurrentPackage)) {
                    params.height = 109.dp
                } else {
                    params.height = 78.dp
                }
            }
            it.layoutParams = params
        }
    }


    private fun showHorizontalView(view: RecyclerView) {
        if (view.visibility != VISIBLE) {
            errorView?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_smart_search).visibility = VISIBLE
            view.visibility = INVISIBLE
            resizeAnimation(findViewById(R.id.rv_smart_search), view)
        }
    }


    /**
     * Fills the untyped adapter with as many blank items as the layout helper's skeleton count.
     */
    private fun showLoaderSkeleton(adapter: SmartSuggestionsAdapter2,cardStyle: CardStyle,view: RecyclerView) {
        setupViews(adapter, cardStyle, view)
        val list = mutableListOf<SuggestionItemWrapper>()
        repeat(SuggestionLayoutHelper.skeletonCount()) { list.add(SuggestionItemWrapper(BlankSuggestionItem(), false, null)) }
        untypedStateSmartSuggestionsAdapter.submitList(list.toList())
    }


    /**
     * Runs only while the vertical list is hidden. It hides the error view and animates from the
     * horizontal list's height into the vertical list.
     */
    private fun showVerticalView() {
        if (findViewById<RecyclerView>(R.id.rv_smart_search).visibility != VISIBLE) {
            errorView?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).visibility = VISIBLE
            findViewById<RecyclerView>(R.id.rv_smart_search).visibility = INVISIBLE
            resizeAnimation(findViewById(R.id.rv_SmartSuggestionsContent), findViewById(R.id.rv_smart_search))
        }
    }


    /**
     * Collects, in sub-order, a SourceLimit for each sub-item that is allowed in this state and
     * has a source in sourceMap. Other sub-items are skipped.
     */
    private suspend fun updateSubOrderingListSources(
        orderItem: VelviTecConfig.OrderItem,
        sourceMap: Map<String, SuggestionSource>,
        isTypingState: Boolean
    ): List<SourceLimit> {
        val list = mutableListOf<SourceLimit>()
        orderItem.subOrderingList?.forEach {
            if (shouldAddSource(it.type, isTypingState)) {
                sourceMap[it.typeEnableDuplicated]?.let { source ->
                    list.add(SourceLimit(source, it.maxCount))
                }
            }
        }
        return list.toList()
    }


    private fun updateUiTypeOfVelviTecToNew(adapter: SmartSuggestionsAdapter2,cardStyle: CardStyle) {
        adapter.setUiType(cardStyle)
        restorePadding(findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent))
    }


    /**
     * Per-package data overrides the ad's deeplink, click URL and action type. A deeplink the
     * prefetch interface accepts is opened in a coroutine. Otherwise, ads with chatbot settings
     * open after the keyboard closes, with the chosen chat package; other ads open at once with
     * the ad's app package.
     */
    override fun handleBobbleAdClick(campaignAdModel: CampaignAdModel, clickId: String) {
        // Per-package data for the host app is used first, then the ad's own deeplink.
        val deeplink = campaignAdModel.packageBasedData[mCurrentPackage]?.deeplink ?: campaignAdModel.deeplink
        val deeplinkPrefetchInterface = BobbleCoreSDK.appController.getDeeplinkPrefetchInterface()
        if (deeplink != null && deeplinkPrefetchInterface != null && deeplinkPrefetchInterface.isValidDeeplink(deeplink)) {
            scope.launch {
                deeplinkPrefetchInterface.openDeepLink(mContext, deeplink, clickId, DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD, DeepLinkSourcePlacement.SMART_SUGGESTION))
            }
        } else {
            val chatbotSettings = campaignAdModel.chatbotSettings
            val clickURL = campaignAdModel.packageBasedData[mCurrentPackage]?.clickURL
                ?: campaignAdModel.clickURL
            val actionType = campaignAdModel.packageBasedData[mCurrentPackage]?.actionType
                ?: campaignAdModel.actionType
            if (chatbotSettings != null) {
                val packageNameToBeConsidered =
                    getPackageNameToGetOpen(chatbotSettings)
                keyboardCloseableClick {
                    openVelviTec(
                        packageNameToBeConsidered, actionType,
                        clickURL, mCurrentPackage, mContext, clickId
                    )
                }
            } else {
                //Launch app only
                val appPackageName = campaignAdModel.appPackageName
                openVelviTec(
                    appPackageName, actionType,
                    clickURL, mCurrentPackage, mContext, clickId
                )
                // For one specific host package, the keyboard is also hidden after opening.
                if(mCurrentPackage == "in.amazon.mShop.android.shopping"){
                    DirectAdsSDK.adsAppInterface.hideKeyboard()
                }
            }
        }
    }

    fun handleTextInput(typedText: String) {
        // A click on a searched text fills the field itself; that update is skipped once.
        if (mIsSearchedTextClick) {
            mIsSearchedTextClick = false
            return
        }

        // Text equal to the last accepted text, ignoring case and surrounding whitespace, is
        // dropped; "Shoes " after "shoes" is ignored. So an empty field replayed by processData
        // emits nothing while mLastTypedText is still empty.
        if (typedText.trim().equals(mLastTypedText.trim(), true)) {
            return
        }

        mLastTypedText = typedText
        mTextOnField = typedText

        // emit suspends, so it runs in a coroutine. The replay cache keeps the latest text for the
        // observer.
        scope.launch {
            userInputFlow.emit(mLastTypedText)
        }
    }


    /**
     * Asks the ad cache again for a config for this package, field type and orientation. With
     * none, the panel is hidden. The top-bar call passes false, so checkForTopBar changes nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()


        val adService = DirectAdsSDK.adsAppInterface.adServiceInstance

        val config: Pair<String, VelviTecConfig>? =
            adService?.adCacheManager?.getConfig(
                mCurrentPackage,
                DirectAdsSDK.adsAppInterface.fieldTypeWithHint,
                isFromDalnoTro = false,
                isPortrait = isPortrait
            )

        canShow = (config != null)

        if (!canShow) {
            parentView?.isVisible = false
        }

        checkForTopBar(false, velviTecConfig?.uiType.toCardStyle())


    }


    /**
     * Tears the view down. It reports unused providers when no placement ids are allowed, resets
     * every source, cancels the scope, restores the top bars, closes the dictionary, drops the
     * parent reference and unregisters native ads.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val adService = DirectAdsSDK.adsAppInterface.adServiceInstance

        if (eventLogger.allowedPlacementIds.isEmpty()) {
            adService?.adRequestManager?.onAppsNotUsed(eventLogger.allowedProviders)
        }

        allSuggestionSources.forEach { source ->
            source.reset()
        }
        // A cancelled scope accepts no new coroutines, so this view loads nothing after detach,
        // including through later handleTextInput calls.
        scope.cancel()
        DirectAdsSDK.adsAppInterface.showTopBars()


        initPayload.categoryDictionaryMapper.closeDictionary()

        parentView = null

        miAds.forEach {
            it.unregisterView()
            it.unregisterOnClickListener()
            it.unregisterImpressionListener()
        }
        miAds = listOf()
    }


    /**
     * Reloads the category dictionary for this package, stores its name for later passes, and
     * re-emits the text. This emit skips handleTextInput's duplicate check, so the same text still
     * starts a new pass.
     */
    fun onLanguageChange(currentInputText: String) =
        scope.launch {
            initPayload.categoryDictionaryMapper.loadCategoriesDictionary(mCurrentPackage)
            mDictName = initPayload.categoryDictionaryMapper.dictName
            userInputFlow.emit(currentInputText)
        }


    /**
     * A StateFlow ignores a value equal to its current one, so repeating the same intent list
     * starts no new pass.
     */
    fun onNewBobbleIntents(intent:  List<IntentOutput>) = scope.launch {
        newIntentFlow.emit(intent)
    }


    /**
     * Click logging for the vertical adapter: uiType "vertical" and no confidence flag.
     */
    override fun onVelviTecClicked(suggestionItemWrapper: SuggestionItemWrapper, position: Int, clickId: String) {
        onClickedEvent(
            suggestionItemWrapper,
            Orientation.VERTICAL,
            position = position,
            clickId = clickId,
            uiType = "vertical",
            isHighConfidence = null,
            isReversedLayout = isReversedLayoutForDetailsCardUI,
        )
    }


    override fun onVelviTecViewed(suggestionItemWrapper: SuggestionItemWrapper, position: Int) {
        onViewedEvent(
            suggestionItemWrapper,
            Orientation.VERTICAL,
            position,
            "vertical",
            isReversedLayoutForDetailsCardUI
        )
    }


    // Applies the visibility to the view in every constraint set of the motion layout.
    fun setVisibility(constraintId: Int, value: Int) {
        val layout: MotionLayout = findViewById(IdRes.motionLayout)
        val constraintSetIds = layout.constraintSetIds

        constraintSetIds.forEach {
            val constraintSet = layout.getConstraintSet(it)
            // A set that has no constraint for the view is skipped but still applied.
            constraintSet?.getConstraint(constraintId)?.propertySet?.apply {
                visibility = value
            }
            constraintSet?.applyTo(layout)
        }
    }


    /**
     * True only when the user has responded to the terms and accepted them.
     */
    private fun isInstalledAppsPermissionGiven(): Boolean {
        return DirectAdsSDK.adsAppInterface.hasUserRespondedToTermsOfUser() && DirectAdsSDK.adsAppInterface.hasUserAcceptedTermsOfUser()
    }


    /**
     * A ViewStub inflates only once, so the inflated view is kept and reused.
     */
    private fun inflateErrorView() {
        if (errorView == null) {
            errorView = findViewById<ViewStub>(IdRes.errorViewStub).inflate()
        }
    }


    /**
     * Hands the action to setKeyboardVisibility with false. That call decides when the action
     * runs.
     */
    private fun keyboardCloseableClick(function: () -> Unit) {
        DirectAdsSDK.adsAppInterface.setKeyboardVisibility(false, function)
    }


    /**
     * On Dispatchers.Default, resolves the placement type, orientation, mi ads flag and CTA
     * settings, then builds the sources and waits for their prefetch. The installed-apps and
     * dictionary loads run in parallel, so they may not be done while the non-typing list is
     * built. The typing observer starts after nonTypingCachedAds is filled, so typing passes can
     * pad from it.
     */
    private suspend fun processData() {
        withContext(Dispatchers.Default) {
            placementType = getStoreType(appType = velviTecConfig?.appType, mCurrentPackage)
            searchVariantType = getAdsVariantType(velviTecConfig?.searchSuggestionDisplayMode)
            enableMiAds = VelviTecDataStore.miAdsEnabled.getOnce() ?: false
            playStoreTypingStateCtaSettings = VelviTecDataStore.playStoreTypingStateCtaSettings.getOnce() ?: PlayStoreTypingStateCtaSettings()
            buildSourceList()

            // Runs alongside the steps below. Until it finishes, installedApps stays empty.
            scope.launch {
                installedApps = loadInstalledApps()
            }

            scope.launch {
                LoadDictionaryCoroutine(this@QuickSearchView)()
            }

            loadNonTypingState()

            setupTypingObserver()

            handleTextInput(mTextOnField)
        }
    }


    private fun restorePadding(view: View) {
        view.setPadding(4.dp, 2.dp, 4.dp, 2.dp)
    }


    private fun setPaddingAsPerOldLayout(view: View) {
        view.setPadding(0, 0, 0, 0)
    }


    /**
     * Equality and hash use only suggestionItem. Wrappers that differ only in flags, typed text or
     * CTA option count as equal, as in the any check in loadTypingState.
     */
    data class SuggestionItemWrapper(val suggestionItem: SuggestionItem,
                                     val isVelviTec: Boolean,
                                     val typedText: String?,
                                     val playStoreCtaVisibilityOptions: PlayStoreCtaVisibility = PlayStoreCtaVisibility.DISABLE) {

        override fun hashCode(): Int {
            return suggestionItem.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            return other is SuggestionItemWrapper && other.suggestionItem == suggestionItem
        }
    }


    /**
     * Combines the latest text and intents, indexes each combined value, and debounces with a
     * per-value timeout from TypingDebounceSelector. collectLatest cancels a pass that is still
     * running when a newer value arrives. The job ends when the scope is cancelled.
     */
    private fun setupTypingObserver(): Job {
        return scope.launch {
            userInputFlow.combine(newIntentFlow) { query, intents -> TypingStateCombiner()(query, intents) }
                .withIndex()
                .debounce(TypingDebounceSelector(this@QuickSearchView))
                .collectLatest { TypingStateObserver(this@QuickSearchView)(it) }
        }
    }


    /**
     * False while the panel is hidden, and after detach has cleared parentView.
     */
    fun isVisible(): Boolean {
        return parentView?.visibility == View.VISIBLE
    }

}
