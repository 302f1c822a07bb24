package com.android.inputmethod.keyboard.csdv.config

import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.ContentSuggestionListener
import com.android.inputmethod.keyboard.csdv.contentsuggestionv2.SD_SEARCH_STRING_SOURCE_USER
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_suggestions.configs.CSDV3UiConfigs
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse

/**
 * What a content suggestion drawer is opened with: the text before the cursor, the mime types the
 * field accepts, who hears its events, and what the search starts from.
 */
class CSDConfig(
    val inputText: String?,
    val supportedMime: Array<String>?,
    val actionListener: ContentSuggestionListener?,
    val searchKeyword: String?,
    val isPopTextVisible: Boolean,
    val firstPageCacheData: ContentSuggestionCacheResponse?,
    analyticsSource: String?,
    val contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse?,
    val promptId: Int,
    val csdV3UiConfigs: CSDV3UiConfigs?,
    val categoryIdNamePair: Pair<Int, String>?,
    val displayConfig: ContentSuggestionView.DisplayConfig?,
    val isPredicted: Boolean,
    val apiQueryMap: Map<String, String>?
) {
    /** Where the search text came from; the user's own typing unless the caller says otherwise. */
    val searchSource: String = analyticsSource ?: SD_SEARCH_STRING_SOURCE_USER

    fun toContentSuggestionConfig(): ContentSuggestionView.ContentSuggestionConfig =
        ContentSuggestionView.ContentSuggestionConfig(
            inputText = inputText,
            supportedMime = supportedMime,
            from = searchSource,
            isPopTextVisible = isPopTextVisible,
            displayConfig = displayConfig,
            firstPageCacheData = firstPageCacheData,
            promptId = promptId,
            currentInputTextValue = searchKeyword ?: inputText ?: "",
            contentTriggerDictionaryResponse = contentTriggerDictionaryResponse,
            categoryIdNamePair = categoryIdNamePair,
            isPredicted = isPredicted,
            csdV3UiConfigs = csdV3UiConfigs,
            apiQueryMap = apiQueryMap
        )
}
