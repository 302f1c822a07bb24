package com.quadarix.smart_suggestions.presentation

import ads.AdsInitPayload
import ads.AppInfo
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cardtypes.CardStyle
import app.cardtypes.Orientation
import app.cardtypes.OrientationCode
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import decoration.DrawableDividerDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import res.R
import ads.velvitec.VelviTecEventLogger
import velvitec.isNotBrowserStore
import sources.SuggestionSource
import uiconfig.IconSizeConfig

// UI type codes for the ads panel
private const val TILE_UI_CODE = "tile"
private const val CARD_UI_CODE = "card"

private const val DETAILS_CARD_CODE = "detailsCard"

private const val PRODUCTS_CARD_CODE = "productsCard"

private const val DETAILED_TILES_CARD_CODE = "detailedTilesCard"

internal class QuickSearchView(
    context: Context,
    private val velviTecConfig: VelviTecConfig?
) : LinearLayout(context),
    SmartSuggestionsAdapter.SuggestionListener {
    private var mContext: Context = context
    private var whichUIToBeShown = CardStyle.NEW_UI

    private var enableEmojiNumberBar = true

    private var iconSize = 0

    private var iconRadius = 0f

    /**
     * -1 marks "not configured"; see the visible-count logic in setUIType.
     */
    private var maxScreenHeightPercentage = -1

    private var mLastTypedText = ""
    /**
     * Launched work runs on the main thread.
     */
    private val scope: CoroutineScope = MainScope()


    /**
     * This must be assigned before setUIType, which reads adsColors from it.
     */
    internal lateinit var initPayload: AdsInitPayload
    internal var mDictName: String? = null
    private var languageCode: String? = null
    /**
     * This must be assigned before setIconSize, which passes it to isNotBrowserStore.
     */
    internal lateinit var mCurrentPackage: String

    internal lateinit var typedStateSmartSuggestionsAdapter: SuggestionsListAdapter
    internal lateinit var untypedStateSmartSuggestionsAdapter: SuggestionsListAdapter

    private var allSuggestionSources: List<SuggestionSource> = emptyList()

    private var nonTypingCachedAds: List<SuggestionItemWrapper> = emptyList()

    private lateinit var searchVariantType: OrientationCode

    private val eventLogger = VelviTecEventLogger()

    private var lastCLickedTime = 0L

    /**
     * toString gives a short "ClassName - count" form.
     */
    data class SuggestionSourceLimit(val source: SuggestionSource, val maxCount: Int) {
        override fun toString(): String {
            return "${source.javaClass.simpleName} - $maxCount"
        }
    }

    private fun onClickedEvent(
        suggestionItemWrapper: SuggestionItemWrapper,
        orientation: Orientation,
        position: Int,
        clickId: String,
        uiType: String,
        isHighConfidence: Boolean?,
        isReversedLayout: Boolean?
    ) {
        // This runs later on the main thread, so the event log below is written before the source
        // callbacks and onAppClicked run.
        scope.launch {
            allSuggestionSources.forEach {
                // This is an exact runtime-class match, so a source listing only a supertype of
                // the item is not notified.
                if (it.requiredClasses.contains(suggestionItemWrapper.suggestionItem.javaClass)) {
                    it.onNonTypingItemSelected(
                        suggestionItemWrapper.suggestionItem,
                        suggestionItemWrapper.isVelviTec
                    )
                }
            }
            // Items without a package name skip the app-click report.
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
            lastCLickedTime = System.currentTimeMillis()
            executeClick(position)
        }
    }

    private fun onViewedEvent(
        suggestionItemWrapper: SuggestionItemWrapper,
        orientation: Orientation,
        position: Int,
        uiType: String,
        isReversedLayout: Boolean?
    ) {
        // Sources are notified only when the logger reports that this view should be logged;
        // otherwise nothing else happens.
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
                    if (it.requiredClasses.contains(suggestionItemWrapper.suggestionItem.javaClass)) {
                        // A viewed item is reported to sources through onTypingItemSelected, while
                        // a click goes through onNonTypingItemSelected.
                        it.onTypingItemSelected(
                            suggestionItemWrapper.suggestionItem,
                            suggestionItemWrapper.isVelviTec
                        )
                    }
                }
            }
        }
    }

    private fun openInstalledAppWithPackageName(packageName: String?) {
        // A null or empty package name does nothing.
        if (!packageName.isNullOrEmpty()) {
            try {
                // check if the app is already installed
                val packageManager = context.packageManager
                val intent = packageManager.getLaunchIntentForPackage(packageName)

                // A null intent means there is no launchable activity for the package, and nothing
                // is opened.
                if (intent != null) {
                    context.startActivity(intent)
                }
            } catch (exception: Exception) {
                BLog.e("Error in opening app $packageName")
            }
        }
    }

    /**
     * Any other type, including null, is ignored.
     */
    private fun openTargetApplication(url: Any?) {
        if (url is DummyAdData) {
            openInstalledAppWithPackageName(url.appId)
        } else if (url is AppInfo) {
            openInstalledAppWithPackageName(url.packageName)
        } else if (url is CampaignAdModel) {
            openInstalledAppWithPackageName(url.appPackageName)
        }
    }

    private fun refreshSearchAds(itemList: List<SuggestionItemWrapper>) {
        // Any typed text uses the search variant's orientation. With no text, the cached
        // non-typing ads always show horizontally.
        if (mLastTypedText.length >= 1) {
            loadAdsPanel(itemList, searchVariantType, true)
        } else {
            loadAdsPanel(nonTypingCachedAds, OrientationCode.HORIZONTAL, false)
        }
    }

    private fun resizeAnimation(fromView: View, toView: View, expectedToViewHeight: Int?) {
        // When no height is supplied, the target view's measured expected height is used.
        val toViewHeight = expectedToViewHeight ?: getExpectedHeight(toView)
        val animator = ValueAnimator.ofInt(fromView.height, toViewHeight).setDuration(100)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            toView.layoutParams.height = value
            toView.requestLayout()
            // Visibility is swapped on every frame, so the first update already hides fromView.
            fromView.visibility = GONE
            toView.visibility = VISIBLE
        }
        val set = AnimatorSet()
        set.interpolator = AccelerateDecelerateInterpolator()
        set.play(animator)
        set.start()
    }
    private fun setIconSize(): IconSizeConfig {
        // The larger 44/10 icons also hide the suggestion bar, and they hide the emoji bar only
        // when enableEmojiNumberBar is false. The 28/6 branch leaves the top bars untouched.
        val iconConfig = if (velviTecConfig?.appType.isNotBrowserStore(mCurrentPackage)) {
            // This also updates the iconSize and iconRadius fields, not just the returned config.
            iconSize = 44
            iconRadius = 10f
            val hideEmojiBar = !(enableEmojiNumberBar)
            val hideSuggestionBar = true
            DirectAdsSDK.adsAppInterface.hideTopBars(
                hideEmojiBar = hideEmojiBar,
                hideSuggestionBar = hideSuggestionBar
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
     * An unrecognised adsType leaves whichUIToBeShown and the colours unchanged. initPayload must
     * already be set.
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
                // When there is no config or no value, the list defaults to reversed, filling from
                // the bottom.
                val reverseData = velviTecConfig?.reverseListForDetailsCardUi ?: true
                findViewById<RecyclerView>(R.id.detailsCardRecyclerView).apply {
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
                // A value of -1 means no screen-height limit is configured. Any computed count is
                // still capped at the helper's maximum.
                val visibleCount = if (maxScreenHeightPercentage != -1) {
                    getHorizontalAdCountForBrowserUI(maxScreenHeightPercentage).coerceAtMost(defaultVisibleCount)
                } else {
                    // Without a height limit this is capped at 5; for example, a helper maximum of
                    // 7 shows 5.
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
                // Only the untyped adapter switches to the products-card style.
                untypedStateSmartSuggestionsAdapter.setUiType(whichUIToBeShown)
            }
            DETAILED_TILES_CARD_CODE -> {
                whichUIToBeShown = CardStyle.DETAILED_TILES_CARD
                initPayload.adsColors?.let {
                    it.backgroundColor?.let {
                        setBackgroundColor(it.toInt())
                    }
                }
                // The untyped list keeps the card style, while typed results use the vertical
                // store style.
                untypedStateSmartSuggestionsAdapter.setUiType(CardStyle.NEW_UI)
                typedStateSmartSuggestionsAdapter.setUiType(CardStyle.PLAY_STORE_VERTICAL_UI)
                val recyclerView = findViewById<RecyclerView>(R.id.detailedTilesRecyclerView)
                recyclerView.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
                val divider = ContextCompat.getDrawable(mContext, R.drawable.divider)?.let {
                    DrawableDividerDecoration(it)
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
                    // Without a height limit this is capped at 4 rows.
                    defaultVisibleCount.coerceAtMost(4)
                }
                SuggestionLayoutHelper.applyDetailedTilesLayout(visibleCount)
            }
        }
    }
}
