package com.quadarix.smart_suggestions.presentation

import ads.AppInfo
import ads.toSpanned
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cardtypes.CardStyle
import app.cardtypes.OrientationCode
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.R
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velvitec.model.ContactPermissionItem
import velvitec.model.InstalledAppItem
import velvitec.model.PopularAdItem
import velvitec.model.SuggestionItem
import sources.SuggestionSource
import ads.velvitec.InstalledAppsManager
import ads.velvitec.ScriptTagHandler
import ads.velvitec.UniqueArrayList
import utils.containsSearchPhrase
import utils.getDimensionFloat

class QuickSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), SearchViewListener2 {

    private lateinit var typedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2
    private lateinit var untypedStateSmartSuggestionsAdapter: SmartSuggestionsAdapter2
    private var whichUIToBeShown: CardStyle = CardStyle.NEW_UI
    private var playStoreTypingStateCtaSettings = PlayStoreTypingStateCtaSettings()
    
    class IntentInput(
        val inputText: String,
        val intentOutputs: List<IntentOutput>
    )

    // Configurable ordering and limits for nonTypingState data sources
    data class SourceLimit(val source: SuggestionSource, val maxCount: Int) {
        override fun toString(): String {
            return "${source::class.java.simpleName} - $maxCount"
        }
    }

    private var nonTypingSuggestionSources: List<SourceLimit> = emptyList()
    private var nonTypingCachedAds: List<SuggestionItemWrapper> = emptyList()

    private var mContext: Context = context


    private fun isHighConfidence(item: SuggestionItemWrapper, text: String): Boolean {
       // Inputs shorter than 3 characters never count as a high-confidence match.
       if (text.length < 3) return false

        return when (val suggestion = item.suggestionItem) {
            is BobbleAdItem<*,*> -> {
                // title2 takes precedence over the campaign title, and markup is converted through
                // ScriptTagHandler before matching.
                val title = suggestion.title2
                    ?: suggestion.campaignAdModel.title
                (title?.toSpanned(ScriptTagHandler())).toString().let {
                    it.containsSearchPhrase(text)
                }
            }

            is PopularAdItem -> {
                // Only the English localized title is checked; a missing "en" entry gives false.
                if (suggestion.dummyAdData.localizedTitles["en"]?.containsSearchPhrase(text) == true) true else false
            }

            is InstalledAppItem -> {
                if (suggestion.cachedAd.name.containsSearchPhrase(text) == true) true
                else false
            }

            else -> false
        }
    }

    private fun isInstalledApplication(packageName: String?): Boolean {
        // Null or empty package names never match. Null entries in installedApps are skipped by
        // the safe call.
        if (packageName.isNullOrEmpty()) return false
        for (item in installedApps) {
            if (packageName == item?.packageName) {
                return true
            }
        }
        return false
    }

    private fun loadAdsPanel(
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
        if (orientation != OrientationCode.VERTICAL && whichUIToBeShown == CardStyle.DETAILED_TILES_CARD) {
            findViewById<View>(R.id.cta).visibility = View.VISIBLE
            findViewById<View>(R.id.divider_below_cta).visibility = View.VISIBLE
            findViewById<View>(R.id.divider_below_category).visibility = View.VISIBLE
            if (isTypingState) {
                if (findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState).visibility != View.VISIBLE) {
                    // Expand the typing-state list only when it is not already shown. Its height
                    // is (row height + 0.5dp) × item count, e.g. (60px + 1px) × 4 = 244px.
                    resizeAnimation(
                        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent),
                        findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent_typingState),
                        (getDimensionFloat(R.dimen.smart_suggestions_panel_height_typing_state).toInt() + getDp(
                            0.5f
                        )) * typingStateItemCount()
                    )
                }
                // In the typing state this replaces the themed background set above, whatever the
                // theme.
                setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.vertical_background_color_dark_suggestions
                    )
                )
                val newFinalAdItem = modifyListToShowUpCTA(finalAdItem)
                // The adapter needs the CTA settings before showAds binds the CTA-adjusted list.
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
                // Undo the CTA and dividers made visible above, because the untyped state shows
                // none of them.
                findViewById<View>(R.id.cta).visibility = View.GONE
                findViewById<View>(R.id.divider_below_cta).visibility = View.GONE
                findViewById<View>(R.id.divider_below_category).visibility = View.GONE
                showAds(finalAdItem, orientation,
                    findViewById<RecyclerView>(R.id.rv_SmartSuggestionsContent),
                    untypedStateSmartSuggestionsAdapter, CardStyle.NEW_UI, isTypingState)
            }
        } else {
            // Vertical orientation, or any style other than detailed tiles, always uses the
            // untyped list and adapter.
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

    var installedApps: List<AppInfo?> = emptyList()
    /**
     * One session id is reused for every installed-apps request made by this view.
     */
    private val installedAppsRequestSessionId = UUID.randomUUID().toString()
    private suspend fun loadInstalledApps(): List<AppInfo> {
        // Missing permission or any thrown error both yield an empty list.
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

    private suspend fun loadNonTypingState() {
        val maxCompleteAdtiles = maxNonTypingItemCount()
        val finalSuggestions = UniqueArrayList<SuggestionItem>()
        // Try each source until we reach maxCompleteAdtiles
        var remainingSpace = maxCompleteAdtiles
        
        for (sourceLimit in nonTypingSuggestionSources) {
            if (remainingSpace <= 0) break
            
            // The first pass holds each source to its own maxCount. For example, with 6 tiles and
            // sources A and B each capped at 2, A adding 2 and B adding 1 leaves 3 free for the
            // second pass.
            val limit = minOf(remainingSpace, sourceLimit.maxCount)

            // A source configured with a non-positive maxCount is skipped in the first pass.
            if (limit <= 0) continue
            val oldCount = finalSuggestions.size

            sourceLimit.source.getNonTypingStateData(
                maxCount = limit,
                suggestionList = finalSuggestions
            )
            // Count what actually landed by size difference, since a source may add fewer items
            // than asked or have some rejected by the list.
            val added = finalSuggestions.size - oldCount
            remainingSpace -= added
            if (remainingSpace <= 0) break
        }
        
        // If space is still left, try the sources again with the remaining space
        if (remainingSpace > 0) {
            // The second pass ignores per-source caps and offers each source all the remaining
            // space, in the same configured order.
            for (sourceLimit in nonTypingSuggestionSources) {
                if (remainingSpace <= 0) break
                
                val oldCount = finalSuggestions.size
                sourceLimit.source.getNonTypingStateData(
                    maxCount = remainingSpace,
                    suggestionList = finalSuggestions
                )
                val added = finalSuggestions.size - oldCount
                remainingSpace -= added
                if (remainingSpace <= 0) break
            }
        }
        // Move ContactPermissionItem to the end of the finalSuggestions list
        val wrappedFinalSuggestions = finalSuggestions.map { SuggestionItemWrapper(it, false, null) }
        // Contact-permission items go last while every other item keeps its order. Both filters
        // run over the same list, so nothing is lost or duplicated.
        val orderedSuggestions = wrappedFinalSuggestions.filter { it.suggestionItem !is ContactPermissionItem } + wrappedFinalSuggestions.filter { it.suggestionItem is ContactPermissionItem }
            // Cache the result before the UI update so it is kept even if the panel load fails.
            nonTypingCachedAds = orderedSuggestions
        // The panel touches views, so it must run on the main thread.
        withContext(Dispatchers.Main){
        loadAdsPanelCoroutine(
            orderedSuggestions
        )
        }

    }

}
