/*
 * Builds content suggestions for typed text from three sources: a single sticker looked up by a
 * trigger entry, a pop-text preview made on the device, or a paged server search. The server path
 * sends one request, parses each returned item through the core content adapter, and appends a
 * redirection entry when the response carries one. If the server call fails, pop-text can fill in
 * through a cache provider stored per text and locale in providerCache. Later pages whose token
 * belongs to that provider are then served from it without a network call. Every entry point
 * returns a Result wrapping a BobbleContentSuggestion, which holds the contents plus a next token.
 */
package com.quadarix.bobblesdk.content_suggestions.data.repository

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentCacheProvider
import com.quadarix.bobblesdk.content_core.interfaces.animation_sticker.AnimatedStickerModule
import com.quadarix.bobblesdk.content_core.interfaces.content.StaticContentModule
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestions.api.ContentSuggestionApiClient
import com.quadarix.bobblesdk.content_suggestions.data.BobbleContentSuggestion
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPreferences
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ContentSuggestionApi
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionContent
import com.quadarix.bobblesdk.content_suggestions.redirectioncontent.model.RedirectionDetailsDTO
import com.quadarix.bobblesdk.content_suggestions.utils.ContentType2
import com.quadarix.bobblesdk.content_suggestions.utils.getContentTypeNames
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse
import com.quadarix.bobblesdk.content_suggestions.utils.StickerKind
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.PlacementName
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.TextUtil
import com.quadarix.bobblesdk.core.utils.TextUtil.isOnlyEmojis
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * allowPopTextAsFallback only decides whether a failed server search may be answered with
 * pop-text. It does not affect the trigger or preview methods.
 */
class ContentSuggestionRepository2 constructor(
    private val webServiceInjector: ContentSuggestionApiClient,
    private val allowPopTextAsFallback: Boolean
) : ContentSuggestionRepository {

    /**
     * As a data class, keys with equal text and locale match, so repeated searches share one
     * provider. A null locale is a separate key from "en", even though the provider for a null
     * locale is built with "en".
     */
    data class CacheKey(private val text: String?, private val locale: String?)

    /**
     * Filled only by the fallback branch of getContentSuggestion and read when a nextToken
     * arrives. Nothing in this class removes entries, so it holds one provider per distinct
     * text/locale pair that reached the fallback.
     */
    private val providerCache = mutableMapOf<CacheKey, ContentCacheProvider>()

    /**
     * A successful pop-text result is passed through unchanged. Any failure is replaced by a
     * generic exception, so the original cause does not reach the caller.
     */
    private suspend fun getPreviewPopText(otf: String, isPredicted: Boolean): Result<BobbleContent> {
        val popText = PopTextSdk.getCurrentPopTextSharable(otf, isPredicted)
        return if (popText.isSuccess) popText else Result.failure(Exception("No Preview Poptext"))
    }

    override suspend fun getContentSuggestionForTrigger(
        inputText: String,
        contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse?,
        locale: String?
    ): Result<BobbleContentSuggestion> {
        // The module lookups and content fetches below all run on Dispatchers.IO.
        return withContext(Dispatchers.IO) {
            val animatedStickerModule = BobbleCoreSDK.getModule(AnimatedStickerModule::class.java)
            val staticContentModule = BobbleCoreSDK.getModule(StaticContentModule::class.java)
            // A null trigger response fails at once, before any content lookup. The modules above
            // have already been requested by then.
            contentTriggerDictionaryResponse ?: return@withContext Result.failure(Exception("Null Trigger Id"))
            val contentsFound = when (contentTriggerDictionaryResponse.contentType) {
                StickerKind.ANIMATED_STICKERS -> {
                    // Any null along this chain (module, manager or failed fetch) leaves
                    // contentsFound null. For this branch a null locale is sent as an empty
                    // string.
                    animatedStickerModule?.getAnimatedStickerManager()?.getAnimatedStickerById(
                        contentTriggerDictionaryResponse.contentId,
                        includeHeadDetails = true,
                        includeOtfDetails = true,
                        locale = locale ?: ""
                    )?.getOrNull()
                }

                // For static stickers a null locale skips the lookup entirely. That yields null
                // and so the "No Value Received" failure.
                StickerKind.STATIC_STICKERS -> {
                    locale?.let { it1 ->
                        staticContentModule?.contentManager?.fetchStickerById(
                            contentTriggerDictionaryResponse.contentId,
                            includeHeadDetails = true,
                            includeOtfDetails = true,
                            locale = it1
                        )?.getOrNull()
                    }
                }
            }
            // The list holds at most one item, so success here always means exactly one content
            // with an empty token.
            val list = mutableListOf<BobbleContent>()
            if (contentsFound != null) {
                list.add(0, contentsFound)
            }
            return@withContext if (list.isNotEmpty()) Result.success(BobbleContentSuggestion(list, ""))
            else Result.failure(Exception("No Value Received"))
        }
    }

    override suspend fun getContentSuggestionForPopText(
        inputText: String,
        isPopTextVisible: Boolean,
        locale: String?,
        isPredicted: Boolean
    ): Result<BobbleContentSuggestion> = withContext(Dispatchers.IO) {
        val lengthWithUnicode = TextUtil.getLengthWithUnicode(inputText)
        // Rejects text of one unicode unit or less, and text made only of emojis. For example, two
        // emojis give a length of 2 and an emoji count of 2, so the call fails, while "hi" has
        // length 2 and no emojis, so it continues.
        if (inputText.isEmpty() || lengthWithUnicode <= 1 || lengthWithUnicode == TextUtil.extractEmojisFromText(inputText).size) {
            return@withContext Result.failure(Exception("No local data"))
        }

        val contentsFound = getPreviewPopText(inputText, isPredicted).getOrNull()
        val list = mutableListOf<BobbleContent>()
        if (contentsFound != null) {
            list.add(contentsFound)
        }
        // Unlike the trigger method, this returns success even when no preview was produced, with
        // an empty list and a fixed token.
        return@withContext Result.success(BobbleContentSuggestion(list, "content_trigger_token"))

    }

    override suspend fun getContentSuggestion(
        inputText: String,
        nextToken: String?,
        selectedPopTextStyleId: Int?,
        limit: Int,
        bobbleHead: BobbleHead?,
        isPopTextVisible: Boolean,
        searchStringSource: String?,
        packageName: String?,
        locale: String?,
        supportedMimeTypes: List<String>?,
        isPredicted: Boolean,
        supportedContentTypes: List<String>?,
        categoryIdNamePair: Pair<Int, String>?,
        apiQueryMap: Map<String, String>?,
    ): Result<BobbleContentSuggestion> {
        // A new service instance is created on each call.
        val webService = webServiceInjector.createService()
        val bobbleContentAdapter = ContentCoreSDK.bobbleContentAdapter
        val bobbleContentSupportedContentTypes = bobbleContentAdapter.supportedContentTypes
        // Example: if the adapter supports {a, b, c} and the caller asks for [b, d], only "b" is
        // sent. Null requested types fall back to getContentTypeNames().
        val requestedContentTypes = supportedContentTypes?.toSet() ?: getContentTypeNames()

        // Example: if the adapter supports {a, b, c} and the caller asks for [b, d], only "b" is
        // sent. Null requested types fall back to getContentTypeNames().
        val finalSupportedTypes = bobbleContentSupportedContentTypes.intersect(requestedContentTypes)
        // -1 is sent whenever pop-text is hidden or server-side pop-text is disabled, whatever
        // style id was passed.
        val selectedPopTextId =
            if (isPopTextVisible && ContentSuggestionPreferences.isServerSidePoptextEnabled()) selectedPopTextStyleId else -1

        // Only later pages can come from the cache. A null token always goes to the network.
        if (nextToken != null) {
            val cacheProvider: ContentCacheProvider? = providerCache[CacheKey(inputText, locale)]
            // The provider must be the one stored for this exact text and locale, and it must
            // recognise the token as its own. Otherwise the token is forwarded to the server.
            if (cacheProvider != null && cacheProvider.isCacheToken(nextToken)) {
                val browseResult = cacheProvider.getContent(nextToken, limit)
                return Result.success(
                    BobbleContentSuggestion(
                        list = browseResult.contents,
                        nextToken = browseResult.nextToken
                    )
                )
            }
        }

        var throwable: Throwable? = null
        // Exceptions from either call are caught here. The cause is kept when there is one, so the
        // failure below carries the underlying error rather than its wrapper.
        val response = runCatching {
            // Falls back to the plain suggestions call when the category call gives no response
            categoryIdNamePair?.let {
                webService.getContentSuggestionForCategory(
                    categoryId = it.first,
                    contentType = finalSupportedTypes.joinToString(","),
                    searchString = inputText,
                    token = nextToken,
                    limit = limit,
                    currentHeadGender = bobbleHead?.gender,
                    currentHeadRelationship = bobbleHead?.relation,
                    currentHeadAgeRange = bobbleHead?.ageGroup,
                    selectedPopTextStyleId = selectedPopTextId,
                    locale = locale,
                    packageName = packageName,
                    searchStringSource = searchStringSource,
                    placementId = BobbleCoreSDK.appController.getPlacementId(PlacementName.CONTENT_DRAWER),
                    apiQueryMap = apiQueryMap ?: emptyMap()
                )
            }
                ?: webService.getContentSuggestions(
                    searchString = inputText,
                    limit = limit,
                    contentType = finalSupportedTypes.joinToString(","),
                    token = nextToken,
                    currentHeadGender = bobbleHead?.gender,
                    currentHeadRelationship = bobbleHead?.relation,
                    currentHeadAgeRange = bobbleHead?.ageGroup,
                    selectedPopTextStyleId = selectedPopTextId,
                    searchStringSource = searchStringSource,
                    locale = locale,
                    packageName = packageName
                )
        }.onFailure { e ->
            throwable = e.cause ?: e
        }.getOrNull()

        // A thrown call leaves response null. A response that arrived but is not successful takes
        // the same path.
        if (response == null || !response.isSuccessful) {
            // The fallback applies only to a first page (null or empty token) of non-empty text
            // that is not purely emojis. The caller must also have listed the pop-text content
            // type explicitly, so null supportedContentTypes never qualifies.
            if (allowPopTextAsFallback &&
                (nextToken.isNullOrEmpty()) &&
                inputText.isNotEmpty() &&
                !TextUtil.isOnlyEmojis(inputText) &&
                supportedContentTypes?.contains(ContentType2.POP_TEXT_STYLE.contentType) == true
            ) {
                // If PopTextSdk gives no provider, the return inside the lambda leaves the whole
                // method with a failure and nothing is stored. A provider that is created stays
                // cached for the next-token path above.
                val cacheProvider = providerCache.getOrPut(
                    CacheKey(inputText, locale),
                    { PopTextSdk.getContentCacheProvider(ContentCacheProvider.RequestMetadata(locale ?: "en", inputText, supportedMimeTypes ?: emptyList())) ?: return Result.failure(Exception("No PopText provider")) }
                )
                // nextToken is null or empty here, so the provider is asked for its first page.
                // The token it returns lets later calls hit the cache branch.
                val browseResult = cacheProvider.getContent(nextToken ?: "", limit)
                return Result.success(
                    BobbleContentSuggestion(
                        list = browseResult.contents,
                        nextToken = browseResult.nextToken
                    )
                )
            }
            // throwable is null when a response arrived but was unsuccessful, so that case reports
            // the generic timeout message.
            return Result.failure(throwable ?: IllegalStateException("Network timed out or failed to respond"))
        }

        // A response that fails conversion ends the method with that conversion error.
        val contentSuggestionDTO = with(GeneralUtils) { response.toResult() }.getOrElse { return Result.failure(it) }

        // V3 responses add characters, the requested category, and the theme flag. The flag is
        // null when no theme wrapper is available and true when the current theme is not light.
        val addOns = when (contentSuggestionDTO) {
            is ContentSuggestionApi.ContentSuggestionsV2DTO -> {
                ContentAddOns(
                    wigs = contentSuggestionDTO.wigs,
                    accessories = contentSuggestionDTO.accessories,
                    expression = contentSuggestionDTO.expressions,
                    isFromPrediction = isPredicted,
                )
            }

            is ContentSuggestionApi.ContentSuggestionsV3DTO -> {
                ContentAddOns(
                    wigs = contentSuggestionDTO.wigs,
                    accessories = contentSuggestionDTO.accessories,
                    expression = contentSuggestionDTO.expressions,
                    characters = contentSuggestionDTO.characters,
                    creContentCategory = categoryIdNamePair?.let { CoreCategoryIdInt(it.first) },
                    categoryName = categoryIdNamePair?.second,
                    isDarkThemeEnabled = BobbleCoreSDK.appController.getCurrentThemeWrapper()?.let { !it.isLightTheme },
                    isFromPrediction = isPredicted,
                )
            }
        }

        val list: MutableList<BobbleContent> = mutableListOf()
        // Contents that fail to parse are logged and skipped
        contentSuggestionDTO.contents?.forEach {
            try {
                // The same addOns object is passed to every item, so all parsed contents share the
                // head details and the prediction flag.
                val content = bobbleContentAdapter.parseData(it.type, it.data.data, addOns)
                list.add(content)
            } catch (e: Throwable) {
                // One bad item does not fail the request. Only the items that parse are returned,
                // so the list may be shorter than the server's.
                BobbleCoreSDK.appController.logException("ContentSuggestionRepositoryImpl", e)
            }
        }
        // Only V3 responses can carry redirection details, which arrive as a JSON string. Any
        // parse error, or a null result from the adapter, results in no redirection entry.
        val redirectionDetails = try {
            (contentSuggestionDTO as? ContentSuggestionApi.ContentSuggestionsV3DTO)
                ?.redirectionDetails
                ?.data?.run {
                    BobbleCoreSDK.moshi.adapter(RedirectionDetailsDTO::class.java).fromJson(this)
                }
        } catch (e: Throwable) {
            null
        }
        if (redirectionDetails != null) {
            // It is added after all parsed contents, so it is always the last item in the list.
            list.add(RedirectionContent(redirectionDetails, categoryIdNamePair?.let { CoreCategoryIdInt(it.first) }))
        }
        // The returned list is a read-only copy. The next token comes straight from the server, so
        // the following page goes to the network, not the cache.
        return Result.success(
            BobbleContentSuggestion(
                list = list.toList(),
                nextToken = contentSuggestionDTO.nextToken,
            )
        )
    }
}
