/*
 * Picks where a stream of content suggestions for an input text comes from. When client-side
 * bigmoji is enabled and the text is made only of emojis, it asks the content module for a cache
 * provider and wraps one page of cached content in a flow. Providers that reported content are
 * kept in a per-instance map keyed by text and locale. When that path is not taken or yields
 * nothing, it builds a Pager whose paging source queries the injected repository with every
 * request parameter.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPreferences
import com.quadarix.bobblesdk.content_suggestions.data.paging.datasource.ContentSuggestionPagingDataSource
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.PaginationDetails
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepository
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepository2.CacheKey
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse
import com.quadarix.bobblesdk.content_suggestions.utils.ContentType2
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.bigmoji.BigmojiModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.TextUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ContentSuggestionViewData(private val contentSuggestionRepository: ContentSuggestionRepository) {

    /**
     * Null when the registered BigmojiModule is not a BobbleContentModule, because of the as?
     * cast; the bigmoji path is then skipped.
     */
    private val contentModule: BobbleContentModule? =
        BobbleCoreSDK.getModule(BigmojiModule::class.java) as? BobbleContentModule

    // Cache providers that had content, keyed by search text and locale
    private val cacheProviders = mutableMapOf<CacheKey, ContentCacheProvider>()

    /**
     * Returns a single page of bigmoji content from the client-side cache provider,
     * or null when no provider is available or it has no content.
     */
    private suspend fun bigmojiDataFlow(
        text: String,
        locale: String?,
        supportedMimeTypes: List<String>?,
    ): Flow<PagingData<BobbleContent>>? {
        val cacheKey = CacheKey(text, locale)

        // A stored provider skips the module lookup. A new request defaults the locale to "en" and
        // uses an empty MIME list when none is given.
        var cacheProvider: ContentCacheProvider? = cacheProviders[cacheKey]
        if (cacheProvider == null) {
            val metadata = ContentCacheProvider.RequestMetadata(
                locale ?: "en",
                text,
                supportedMimeTypes ?: emptyList()
            )
            cacheProvider = contentModule?.getContentCacheProvider(metadata)
        }
        if (cacheProvider == null) return null
        if (!cacheProvider.hasContent()) return null
        // Only providers that report content are stored, so a text with no content goes back to
        // the module on every call.
        cacheProviders[cacheKey] = cacheProvider

        // Reads at most 100 items in one call. The flow below emits once, so no further pages are
        // ever loaded for bigmoji.
        val cacheResponse = cacheProvider.getContent("", 100)

        // The cache read has already run before the flow is built. The flow only wraps those
        // results in static PagingData.
        return flow {
            val pagingData: PagingData<BobbleContent> =
                PagingData.from(cacheResponse.contents)
            emit(pagingData)
        }
    }

    suspend fun getContentSuggestions(
        text: String?,
        selectedPopTextStyleId: Int,
        limit: Int,
        bobbleHead: BobbleHead?,
        isPopTextVisible: Boolean,
        searchStringSource: String?,
        packageName: String?,
        locale: String?,
        firstPageCacheData: ContentSuggestionCacheResponse?,
        supportedMimeTypes: List<String>?,
        contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse?,
        isPredicted: Boolean = false,
        categoryIdNamePair: Pair<Int, String>? = null,
        supportedContentTypes: List<String>? = null,
        paginationDetails: PaginationDetails? = null,
        apiQueryMap: Map<String, String>? = null,
        ): Flow<PagingData<BobbleContent>> {
        // Counted with Unicode awareness and compared with the emoji count below, so two emojis
        // should give 2 on both sides.
        val realLength = TextUtil.getLengthWithUnicode(text)

     // The bigmoji path needs all of these: the feature is on, the text is non-empty, its length
     // equals its extracted emoji count, the module exists, and either there is no category or
     // EMOJI_STICKER is among the supported types.
     if (ContentSuggestionPreferences.isClientSideBigmojiEnabled() && !text.isNullOrEmpty() && realLength >= 1 &&
           realLength == TextUtil.extractEmojisFromText(text).size && contentModule != null && (categoryIdNamePair == null || supportedContentTypes?.contains(
                    ContentType2.EMOJI_STICKER.contentType
                ) == true)) {
            val bigmojiFlow =
                bigmojiDataFlow(text = text, locale = locale, supportedMimeTypes = supportedMimeTypes)
            // A null result means there was no provider or no cached content, so control falls
            // through to the repository pager.
            if (bigmojiFlow != null) {
                return bigmojiFlow
            }
        }
        // Otherwise page the suggestions from the repository
        val pagingConfig = paginationDetails?.toPagedListConfig() ?: PagingConfig(
            pageSize = limit,
            prefetchDistance = ContentSuggestionPreferences.getPrefetchDistance(),
            enablePlaceholders = true
        )

        // Paging calls the factory for a fresh source on each invalidation. A null text is passed
        // as an empty string.
        return Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                ContentSuggestionPagingDataSource(
                    webservice = contentSuggestionRepository,
                    inputText = text ?: "",
                    selectedPopTextStyleId = selectedPopTextStyleId,
                    bobbleHead = bobbleHead,
                    isPopTextVisible = isPopTextVisible,
                    searchStringSource = searchStringSource,
                    packageName = packageName,
                    locale = locale,
                    firstPageCachedData = firstPageCacheData,
                    supportedMimeTypes = supportedMimeTypes,
                    supportedContentTypes = supportedContentTypes,
                    contentTriggerDictionaryResponse = contentTriggerDictionaryResponse,
                    isPredicted = isPredicted,
                    categoryIdNamePair = categoryIdNamePair,
                    apiQueryMap = apiQueryMap,
                )
            }
        ).flow
    }
}
