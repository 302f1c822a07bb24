package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import app.cardtypes.CardStyle
import app.cardtypes.OpenTarget
import app.cardtypes.OrientationCode
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.ChatbotSettings
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import resources.R
import ads5.BobbleAdSource
import sources.SuggestionSource
import app.ads.store.VelviTecDataStore
import util.getScreenHeight

class QuickSearchView(context: Context, attrs: AttributeSet): SearchViewListener, LinearLayout(context, attrs) {

    private var whichUIToBeShown: CardStyle = CardStyle.NEW_UI

    private suspend fun fillSourceListMap(
            orderItem: VelviTecConfig.OrderItem,
            sourceConfig: SuggestionSource.Config,
            sourceMap: MutableMap<String, SuggestionSource>,
            searchVariant: OrientationCode,
            config: VelviTecConfig,
            isTypingState: Boolean
    ) {

        // A disabled type returns before any source is made, which also drops all of its
        // sub-items.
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
        // On horizontal, web search types are only shown in the browser UI.
        if (searchVariant == OrientationCode.HORIZONTAL && (orderItem.type == "webSearch" || orderItem.type == "recentWebSearch") && whichUIToBeShown != CardStyle.BROWSER_UI) {
            return
        }
        if (whichUIToBeShown != CardStyle.BROWSER_UI && orderItem.type == "preferredSuggestions") {
            return
        }
        // Entries are keyed by typeEnableDuplicated rather than type, so a source is built at most
        // once per key and an existing one is kept. A null from createSourceForType leaves the key
        // empty.
        if (sourceMap[orderItem.typeEnableDuplicated] == null) {
            val suggestionSource = createSourceForType(orderItem.type,
                    sourceConfig)
            suggestionSource?.onReset()
            suggestionSource?.let { sourceMap[orderItem.typeEnableDuplicated] = it }
        }

        // Recurses into sub-items, each going through the same filters. A sub-item of the parent's
        // own type is skipped, and shouldAddSource decides per typing state.
        orderItem.subOrderingList?.forEach { subItem ->
            if (subItem.type != orderItem.type && shouldAddSource(subItem.type, isTypingState)) {
                fillSourceListMap(subItem, sourceConfig, sourceMap, searchVariant, config, isTypingState)
            }
        }
    }

    /**
     * Anything but exactly "vertical", null included, maps to horizontal.
     */
    private fun getAdsVariantType(searchSuggestionDisplayMode: String?) =
            if (searchSuggestionDisplayMode == "vertical") OrientationCode.VERTICAL else OrientationCode.HORIZONTAL

    /**
     * Only the first BobbleAdSource is returned.
     */
    private fun getBobbleAdSource(): BobbleAdSource? =
            allSuggestionSources.firstOrNull { suggestionSource -> suggestionSource is BobbleAdSource } as BobbleAdSource?

    private fun getCurrentUiType(): String = when (whichUIToBeShown) {
        CardStyle.NEW_UI -> "card"
        CardStyle.OLD_UI -> "tile"
        CardStyle.BROWSER_UI -> "detailsCard"
        CardStyle.PRODUCTS_CARD -> "productsCard"
        CardStyle.DETAILED_TILES_CARD -> "detailedTilesCard"
        CardStyle.PLAY_STORE_VERTICAL_UI -> "playStoreVerticalCard"
    }

    private fun getDefaultOrdering(placementType: OpenTarget) = when (placementType) {
        OpenTarget.BROWSER -> VelviTecDataStore.webSearchOrdering
        OpenTarget.PLAY_STORE -> VelviTecDataStore.popularAppsOrdering
        OpenTarget.CONTACT -> VelviTecDataStore.contactsOrdering
        OpenTarget.APP_STORE -> VelviTecDataStore.fallbackOrdering
        OpenTarget.LAUNCHER -> VelviTecDataStore.installedAppsFirstOrdering
    }

    /**
     * Measures at the parent's exact width with no height limit, so the result is the view's
     * natural height for that width.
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
     * With a 60% overlay on a 2000 px screen, the area is 1200 px. Minus a 700 px keyboard, 500 px
     * remain, and 500 / getDp(54) (162 at 3x) gives 3 rows. Integer division floors, and a taller
     * keyboard gives zero or a negative count.
     */
    private fun getHorizontalAdCountForBrowserUI(browserUIOverlayPercentage: Int): Int {
        val realKeyboardHeightPixels =
            browserUIOverlayPercentage / 100f * getScreenHeight(mContext)
        val keyboardHeight = DirectAdsSDK.adsAppInterface.keyboardHeight
        val realAvailableHeightForAds = (realKeyboardHeightPixels - keyboardHeight).toInt()
        return realAvailableHeightForAds / getDp(54)
    }

    /**
     * The current package wins when listed. Otherwise the first installed package in list order is
     * used, and null comes back if none is installed or the list is null.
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

    private fun hideView() {
        parentView?.visibility = View.GONE
        DirectAdsSDK.adsAppInterface.logClickedArrowToCollapse()
        DirectAdsSDK.adsAppInterface.showTopBars()
    }

    data class SourceLimit(val source: SuggestionSource, val maxCount: Int) {
        override fun toString(): String {
            return source.javaClass.simpleName + " - " + maxCount
        }
    }

    internal lateinit var mCurrentPackage: String
    private lateinit var mContext: Context
    private var parentView: View? = null
    private lateinit var allSuggestionSources: List<SuggestionSource>

    class IntentInput(val inputText: String, val intentOutputs: List<IntentOutput>)
}
