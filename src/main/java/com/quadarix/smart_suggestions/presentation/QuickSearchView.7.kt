package com.quadarix.smart_suggestions.presentation

import ads.AdsInitPayload
import ads.velvitec.CtaDisplayMode
import ads.velvitec.PlayStoreCtaVisibility
import ads.velvitec.UniqueArrayList
import velvitec.trimPunctuation
import categories.DynamicAdsCategoryDictionaryMapper
import ads5.DelegatingAdSource
import ads5.PreferredSuggestionsSource
import sources.SuggestionSource
import ads5.WebSearchSource
import android.content.Context
import android.widget.LinearLayout
import app.cardtypes.CardStyle
import app.cardtypes.OrientationCode
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import velvitec.model.ClipboardSuggestionItem
import velvitec.model.SuggestionItem
import kotlin.math.min

class QuickSearchView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context), SmartSuggestionsAdapter.SearchViewListener {

    private var mTextOnField = ""
    private var isTypingStateListUpdatedForWebSearch = false
    var mDictName: String? = null
    private lateinit var typingSuggestionSources: List<SourceLimit>
    private lateinit var nonTypingCachedAds: List<SuggestionItemWrapper>
    private lateinit var searchVariantType: OrientationCode
    private var whichUIToBeShown = CardStyle.NEW_UI
    private val velviTecConfig: VelviTecConfig? =
        null
    lateinit var initPayload: AdsInitPayload
    private var playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings = PlayStoreTypingStateCtaSettings()
    lateinit var dynamicAdsCategoryDictionaryMapper: DynamicAdsCategoryDictionaryMapper


    class IntentInput(
        val inputText: String,
        val intentOutputs: List<IntentOutput>,
    )

    suspend fun loadTypingState(inputData: IntentInput) {
        val inputText = inputData.inputText

        if (LogKeeper.enabled) {
            LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "typingState for $inputText called with intents: ${inputData.intentOutputs}", null))
        }

        val trimmedText = inputText.trimPunctuation()
        /**
         * Input that is empty or only punctuation shows the cached non-typing ads instead of
         * querying sources. nonTypingCachedAds must be set before the first call, or this line
         * throws.
         */
        if (trimmedText.isEmpty()) {
            if (LogKeeper.enabled) {
                LogKeeper.addLog(LogKeeper.Log("smart_suggestion", "input text is empty, loading non-typing state ads", null))
            }

            refreshSearchAds(nonTypingCachedAds)
            return
        }

        val categories = initPayload.categoryDictionaryMapper.getCategorySuggestionsWithScore(trimmedText)

        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log(
                    "smart_suggestion",
                    "Categories for \"$inputText\", categories: $categories",
                    null
                )
            )
        }

        val dCategories = dynamicAdsCategoryDictionaryMapper.getCategoriesForInput(trimmedText)

        /**
         * A vertical layout caps results at 3, except for the browser and products card styles,
         * which use the layout helper counts.
         */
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
        /**
         * This is the remaining budget, consumed by the source passes below. maxCountLimit stays
         * fixed for the padding step.
         */
        var resultSuggestionsLimit = maxCountLimit


        val finalSuggestions = UniqueArrayList<SuggestionItem>()
        val flowerTypingStateInput = SuggestionSource.TypingStateInfo(
            trimmedText,
            categories,
            mDictName,
            searchVariantType,
            inputData.intentOutputs,
            dCategories
        )


        /**
         * Web search needs trimmed text longer than relevantSuggestionsCharLimit (20 when there is
         * no config) and enableWebSearch set to true.
         */
        val webSearchEnabled =
            (trimmedText).length > (velviTecConfig?.relevantSuggestionsCharLimit
                ?: 20)
                    && velviTecConfig?.enableWebSearch == true
        /**
         * The flag ensures at most one prepended web-search entry across calls. When web search
         * turns on, a copy of the WebSearchSource entry with maxCount set to the whole budget goes
         * to the front, so it is asked first. When it turns off, the front entry is dropped again.
         */
        if (webSearchEnabled && isTypingStateListUpdatedForWebSearch.not()) {
            isTypingStateListUpdatedForWebSearch = true
           typingSuggestionSources.find { it.source is WebSearchSource }?.copy(maxCount = resultSuggestionsLimit)?.let { source ->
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
            // Preferred and delegating sources are capped by both their own maxCount and the
            // remaining budget. Every other source in this first pass may use the whole remaining
            // budget.
            val maxResults = if (source is PreferredSuggestionsSource || source is DelegatingAdSource) {
                min(resultSuggestionsLimit, sourceLimitResult)
            } else resultSuggestionsLimit

            if (maxResults > 0) {
                val suggestionSizeBefore = finalSuggestions.size
                // PreferredSuggestionsSource is passed its own maxCount rather than the remaining
                // budget, so it may add more than is left. The remaining budget can then go below
                // zero, and the <= 0 check below still ends the loop.
                if (source is PreferredSuggestionsSource) {
                    source.onProcessed(
                        sourceLimitResult,
                        flowerTypingStateInput,
                        finalSuggestions
                    )
                } else {
                    source.onProcessed(
                        maxResults,
                        flowerTypingStateInput,
                        finalSuggestions
                    )
                }

                // Only items that actually landed in the list are charged against the budget.
                // Anything a source did not add costs nothing.
                resultSuggestionsLimit -= (finalSuggestions.size - suggestionSizeBefore)
                if (resultSuggestionsLimit <= 0) {
                    break
                }
            }
        }
        
        // Fill with data the rest of the suggestion
        if (resultSuggestionsLimit > 0) {
            // Second pass: each source is limited to the smaller of its maxCount and the remaining
            // budget.
            for (sourceLimit in typingSuggestionSources) {
                val source = sourceLimit.source
                val sourceLimitResult = sourceLimit.maxCount
                val maxResults = min(resultSuggestionsLimit, sourceLimitResult)

                if (maxResults > 0) {
                    val suggestionSizeBefore = finalSuggestions.size
                    source.getTypingStateData(
                        maxResults,
                        flowerTypingStateInput,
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
                // Last pass: every source may fill all remaining slots, ignoring its per-source
                // maxCount.
                for (sourceLimit in typingSuggestionSources) {
                    val source = sourceLimit.source
                    val suggestionSizeBefore = finalSuggestions.size
                    source.getTypingStateData(
                        resultSuggestionsLimit,
                        flowerTypingStateInput,
                        finalSuggestions
                    )


                    resultSuggestionsLimit -= (finalSuggestions.size - suggestionSizeBefore)
                    if (resultSuggestionsLimit <= 0) {
                        break
                    }
                }
            }
        }

        val finalAdItem = finalSuggestions.map {
            SuggestionItemWrapper(it, true, trimmedText)
        }.toMutableList()
        val finalTypingSize = finalAdItem.size
        /**
         * When there are fewer typing results than the limit, cached non-typing ads are appended,
         * skipping items already present, until maxCountLimit is reached.
         */
        if (finalTypingSize in 0..<maxCountLimit) {
            for (nonTypingItem in nonTypingCachedAds) {
                // Clipboard and web-search items are only used while the list is still empty. So
                // at most one of them gets in, and only when typing produced nothing.
                if (nonTypingItem.suggestionItem is ClipboardSuggestionItem && finalAdItem.size != 0) continue
                if (nonTypingItem.suggestionItem is WebSearchItem && finalAdItem.size != 0) continue
                if (finalAdItem.any { it.suggestionItem == nonTypingItem.suggestionItem }.not()) {
                    finalAdItem.add(nonTypingItem)
                }
                if (finalAdItem.size >= maxCountLimit) break
            }
        }

        refreshSearchAds(finalAdItem)

    }

    /**
     * An empty list is returned unchanged, so the modes below can index element 0 without a bounds
     * check.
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

            // Every item is marked generic, and then only the first may be upgraded to high
            // confidence.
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
            // Only the first item may change. The rest keep whatever visibility they already
            // carry.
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

    /**
     * Pairs a source with its per-source result cap. The copy method lets a capped entry be
     * duplicated with a different cap.
     */
    class SourceLimit(val source: SuggestionSource, val maxCount: Int) {
        fun copy(source: SuggestionSource = this.source, maxCount: Int = this.maxCount): SourceLimit {
            return SourceLimit(source, maxCount)
        }

        override fun toString(): String {
            return "${source::class.java.simpleName} - $maxCount"
        }
    }
}
