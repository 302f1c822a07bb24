package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ads.NativeAd2
import ads.velvitec.AdsProviderFactory
import ads.velvitec.isNotBrowserStore
import ads.velvitec.openVelviTec
import ads5.InstalledAdSource
import sources.SuggestionSource
import app.cardtypes.CardStyle
import app.cardtypes.OrientationCode
import resources.R
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.core.utils.dp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import velvitec.model.BlankSuggestionItem
import com.quadarix.smart_suggestions.data.smart_suggestion.MintMediationAdItem
import velvitec.model.PlaceholderSuggestionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
 * Shows ad and suggestion lists, switches between the error, loader and list views,
 * and handles clicks on bobble ads.
 */
class QuickSearchView : LinearLayout, SmartSuggestionsAdapter.SearchViewListener {

    lateinit var typedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2
    lateinit var untypedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2
    lateinit var mCurrentPackage: String

    private var mContext: Context
    private val scope: CoroutineScope
    private var errorView: View? = null
    private var enableMiAds: Boolean = false
    private var whichUIToBeShown = CardStyle.NEW_UI
    private var mAdapterList: List<SuggestionItemWrapper> = emptyList()
    private var parentView: View? = null
    private var miAds: List<NativeAd2> = emptyList()
    private var mVerticalAdapter: SmartSuggestionsAdapter? = null
    private var allSuggestionSources: List<SuggestionSource>
    var skeletolJob: Job? = null
    private val velviTecConfig: VelviTecConfig?
    private var placementId: String? = null
    private var installedAppReplacementSuggestion: SuggestionItemWrapper? = null
    private lateinit var searchVariantType: OrientationCode

    data class SourceLimit(
        val source: SuggestionSource,
        val maxCount: Int,
    ) {
        override fun toString(): String {
            // This gives log output such as "SomeSource - 5", the source class name and its limit.
            return "${source.javaClass.simpleName} - $maxCount"
        }
    }

    class IntentInput(
        val inputText: String,
        val intentOutputs: List<IntentOutput>
    )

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
            // The passed adapter is not used here. The untyped list gets the NEW_UI look and the
            // typed list gets the browser layout.
            CardStyle.DETAILED_TILES_CARD -> {

                ///Untyped state

                updateUiTypeOfVelviTecToNew(untypedStateSmartSuggestionsAdapter, CardStyle.NEW_UI)
                val horizontalRv = findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState)
                restorePadding(horizontalRv)


                // Typed state

                typedStateSmartSuggestionsAdapter.setUiType(CardStyle.BROWSER_UI)
            }
            else -> {}
        }

    }

    /**
     * Sources other than miAds, webSearch, recentWebSearch and clipBoardText are always kept.
     * searchVariantType is read only for web sources and must be initialised by then.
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
     * The placeholder needs the terms to be unanswered or declined, plus an installed-app source
     * with enableInstalledApps true. A null config counts as disabled.
     */
    private fun shouldShowInstalledAppsPermission(isTyping: Boolean): Boolean{
        // disable installed apps permission for detailed tiles cards in typing state only
        if(whichUIToBeShown == CardStyle.DETAILED_TILES_CARD && isTyping){
            return false
        }
        return (!DirectAdsSDK.adsAppInterface.hasUserRespondedToTermsOfUser() || !DirectAdsSDK.adsAppInterface.hasUserAcceptedTermsOfUser())
                && allSuggestionSources.any { it is InstalledAdSource && velviTecConfig?.enableInstalledApps == true }
    }

    private fun showAd(
        adapterList: List<SuggestionItemWrapper>,
        adapter: SmartSuggestionsAdapter2,
        cardStyle: CardStyle,
        recycler: RecyclerView
    ) {
        // mAdapterList ends up pointing at the fresh copy that is handed to the adapter, not at
        // the caller's list.
        mAdapterList = adapterList
        val list: MutableList<SuggestionItemWrapper> = mutableListOf()
        list.addAll(adapterList)
        mAdapterList = list
        setupViews(adapter, cardStyle, recycler)
        // The skeleton job is cancelled and the list scrolled to the top only in the commit
        // callback, after the adapter has applied the new list.
        adapter.submitList(list) {
            skeletolJob?.cancel()
            skeletolJob = null
            recycler.scrollToPosition(0)

        }
        adapter.setIconSize(setIconSize())
    }

    private fun showAds(
        list: List<SuggestionItemWrapper>,
        orientation: OrientationCode,
        view: RecyclerView,
        adapter: SmartSuggestionsAdapter2,
        cardStyle: CardStyle,
        isTyping: Boolean
    ) {
        try {
            // A vertical list with fewer than three items is dropped without touching any view, so
            // whatever is on screen stays. Browser and products cards are exempt and go on to show
            // short lists.
            if (orientation == OrientationCode.VERTICAL && list.size < 3 && whichUIToBeShown != CardStyle.BROWSER_UI && whichUIToBeShown != CardStyle.PRODUCTS_CARD)
                return
            // An empty list shows the error screen. This also guarantees that lastIndex is valid
            // further down.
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
            val mintAds = list.filter { it.suggestionItem is MintMediationAdItem }
            // miAds is replaced on every call, so it becomes empty when the new list has no
            // mediation items.
            miAds = mintAds.map { (it.suggestionItem as MintMediationAdItem).adData }
            if (orientation == OrientationCode.VERTICAL && whichUIToBeShown != CardStyle.BROWSER_UI && whichUIToBeShown != CardStyle.PRODUCTS_CARD) {
                mVerticalAdapter?.updateList(list)
                showVerticalView()
            } else {
                //Mutable temporary variable to handle changes in this part of code
                val listToBeShown = mutableListOf<SuggestionItemWrapper>().apply { addAll(list) }
                // Permission Changes : added dummy entry to the list
                if (shouldShowInstalledAppsPermission(isTyping)) {
                    if (whichUIToBeShown == CardStyle.BROWSER_UI) {
                        // The last suggestion is held back in installedAppReplacementSuggestion so
                        // the permission placeholder takes its slot. This check uses
                        // whichUIToBeShown, while the insert index below uses cardStyle.
                        installedAppReplacementSuggestion = listToBeShown[listToBeShown.lastIndex]
                        listToBeShown.removeAt(listToBeShown.lastIndex)
                    }
                    val indexToInsertPlaceholder = if (cardStyle == CardStyle.BROWSER_UI)  1 else 0
                    // Inserting at index == size appends, but a larger index would throw. For
                    // example, a browser card with one item has size 0 after the removal, so index
                    // 1 is skipped and no placeholder is added.
                    if (indexToInsertPlaceholder <= listToBeShown.size) {
                        listToBeShown.add(indexToInsertPlaceholder, SuggestionItemWrapper(PlaceholderSuggestionItem(), false, null))
                    }
                }
                showAd(listToBeShown, adapter, cardStyle, view)
            }
            checkForTopBar(true, cardStyle)
        } catch (e: Exception) {
            // Any exception while building the display is only printed, so views can be left half
            // updated.
            e.printStackTrace()
        }
    }

    private fun showErrorScreen(view: RecyclerView, cardStyle: CardStyle) {
        inflateErrorView()
        view.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_smart_search).visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        // Ads
        AdsProviderFactory.createForScreen("kb_home").loadAd("kb_home", placementId)
        errorView?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            // NEW_UI uses 116dp. Other styles use 109dp outside browser or store apps and 78dp
            // inside them. mCurrentPackage must already be set.
            if(cardStyle == CardStyle.NEW_UI) {
                params.height = 116.dp
            } else {
                val appType = velviTecConfig?.appType
                val currentPackage = mCurrentPackage
                val isNotBrowserStore = isNotBrowserStore(appType, currentPackage)
                if (isNotBrowserStore) {
                    params.height = 109.dp
                } else {
                    params.height = 78.dp
                }
            }
            it.layoutParams = params
        }
    }

    private fun showHorizontalView(view: RecyclerView) {
        // The view is animated only when it is not already visible. It is set INVISIBLE first so
        // it has a layout to resize into.
        if (view.visibility != VISIBLE) {
            errorView?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_smart_search).visibility = VISIBLE
            view.visibility = INVISIBLE
            resizeAnimation(findViewById(R.id.rv_smart_search), view)
        }
    }

    private fun showLoaderSkeleton(adapter: SmartSuggestionsAdapter2,cardStyle: CardStyle,view: RecyclerView) {
        setupViews(adapter, cardStyle, view)
        val list = mutableListOf<SuggestionItemWrapper>()
        // The placeholders always go to the untyped-state adapter, whatever adapter was passed.
        repeat(SuggestionLayoutHelper.skeletonCount()) { list.add(SuggestionItemWrapper(BlankSuggestionItem(), false, null)) }
        val finalList = list.toList()
        untypedStateSmartSuggestionsAdapter.submitList(finalList)
    }

    private fun showVerticalView() {
        // This checks rv_smart_search, so a repeat call while the vertical list is showing does
        // not restart the animation.
        if (findViewById<RecyclerView>(R.id.rv_smart_search).visibility != VISIBLE) {
            errorView?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent).visibility = VISIBLE
            findViewById<RecyclerView>(R.id.rv_smart_search).visibility = INVISIBLE
            resizeAnimation(findViewById(R.id.rv_SmartSuggestionsContent), findViewById(R.id.rv_smart_search))
        }
    }

    private suspend fun updateSubOrderingListSources(
        orderItem: VelviTecConfig.OrderItem,
        sourceMap: Map<String, SuggestionSource>,
        isTypingState: Boolean
    ): List<SourceLimit> {
        val list = mutableListOf<SourceLimit>()
        orderItem.subOrderingList?.forEach {
            if (shouldAddSource(it.type, isTypingState)) {
                // Eligibility is checked on type, but the source is looked up by
                // typeEnableDuplicated. Entries with no matching source are dropped, and the
                // configured order is kept.
                sourceMap[it.typeEnableDuplicated]?.let { source ->
                    list.add(SourceLimit(source, it.maxCount))
                }
            }
        }
        return list.toList()
    }

    private fun updateUiTypeOfVelviTecToNew(adapter: SmartSuggestionsAdapter2,cardStyle: CardStyle) {
        adapter.setUiType(cardStyle)
        val horizontalRv = findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent)
        restorePadding(horizontalRv)
    }

    override fun handleBobbleAdClick(campaignAdModel: CampaignAdModel, clickId: String) {
        // Per-package data for the current app overrides the campaign-wide deeplink, click URL and
        // action type.
        val deeplink = campaignAdModel.packageBasedData[mCurrentPackage]?.deeplink ?: campaignAdModel.deeplink
        val deeplinkPrefetchInterface = BobbleCoreSDK.appController.deeplinkPrefetchInterface
        // The deeplink path runs only when a prefetch interface exists and accepts the link.
        // Otherwise the click falls back to the URL or app launch.
        if (deeplink != null && deeplinkPrefetchInterface != null && deeplinkPrefetchInterface.isValidDeeplink(deeplink)) {
            scope.launch {
                deeplinkPrefetchInterface.openDeeplink(mContext, deeplink, clickId)
            }
        } else {
            val chatbotSettings = campaignAdModel.chatbotSettings
            val clickURL = campaignAdModel.packageBasedData[mCurrentPackage]?.clickURL
                ?: campaignAdModel.clickUrl
            val actionType = campaignAdModel.packageBasedData[mCurrentPackage]?.actionType
                ?: campaignAdModel.actionType
            if (chatbotSettings != null) {
                val packageNameToBeConsidered =
                    getPackageNameToGetOpen(chatbotSettings)
                // The chatbot route opens the package chosen from chatbotSettings inside
                // keyboardCloseableClick. The app route below opens appPackageName directly.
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
                // The keyboard is hidden explicitly only when the current app is this one package.
                if(mCurrentPackage == "in.amazon.mShop.android.shopping"){
                    DirectAdsSDK.adsAppInterface.hideKeyboard()
                }
            }
        }
    }
}
