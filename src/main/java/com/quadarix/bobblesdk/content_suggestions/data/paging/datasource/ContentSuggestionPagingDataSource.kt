/*
 * Loads pages of suggested content for Jetpack Paging, keyed by string tokens. Each load takes the
 * first source that succeeds. Pop text suggestions are tried on the first page and trigger
 * dictionary suggestions for the trigger token. Next comes the cached first page when it matches
 * the input text, and otherwise the repository's network call. Results become forward-only pages,
 * and paging stops when a page is empty or has no next token.
 */
package com.quadarix.bobblesdk.content_suggestions.data.paging.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_suggestions.data.BobbleContentSuggestion
import com.quadarix.bobblesdk.content_suggestions.data.repository.ContentSuggestionRepository
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse
import com.quadarix.bobblesdk.content_suggestions.utils.ContentType2
import com.quadarix.bobblesdk.content_suggestions.utils.EmptyContentsException
import com.quadarix.bobblesdk.core.model.BobbleHead

/**
 * Every input is fixed at construction, so a different query text or filter needs a new instance.
 */
internal class ContentSuggestionPagingDataSource(
    private val webservice: ContentSuggestionRepository,
    private val inputText: String,
    private val selectedPopTextStyleId: Int,
    private val bobbleHead: BobbleHead?,
    private val isPopTextVisible: Boolean,
    private val searchStringSource: String?,
    private val packageName: String?,
    private val locale: String?,
    private val firstPageCachedData: ContentSuggestionCacheResponse?,
    private val supportedMimeTypes: List<String>?,
    private val supportedContentTypes: List<String>?,
    private val contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse?,
    private val isPredicted: Boolean,
    private val categoryIdNamePair: Pair<Int, String>?,
    private val apiQueryMap: Map<String, String>?
) : PagingSource<String, BobbleContent>() {

    override suspend fun load(
        params: LoadParams<String>
    ): LoadResult<String, BobbleContent> {
        return try {
            // A null key means the first load. It is mapped to the initial_data_key sentinel so
            // the checks below can compare strings.
            val currentToken = params.key ?: "initial_data_key"

            // Starts as a failure, so the when below skips pop text unless the next block replaces
            // this value.
            var popTextResponse = Result.failure<BobbleContentSuggestion>(
                Exception("No Local Data")
            )

            // Pop text is requested only on the first page, only when a style is chosen (id not
            // -1) and only when the caller lists the pop text content type.
            if (currentToken == "initial_data_key" && selectedPopTextStyleId != -1 && supportedContentTypes?.contains(
                    ContentType2.POP_TEXT_STYLE.contentType
                ) == true
            ) {
                popTextResponse = webservice.getContentSuggestionForPopText(
                    inputText,
                    isPopTextVisible,
                    locale,
                    isPredicted
                )
            }
            // Fills a missing category id on the passed-in trigger response with the selected
            // category id, mutating that shared object. After this, a trigger that had no category
            // always passes the match check below.
            contentTriggerDictionaryResponse?.takeIf { it.categoryId == null }
                ?.categoryId = categoryIdNamePair?.first
            var localContentSuggestionReponse = Result.failure<BobbleContentSuggestion>(
                Exception("No id to show !!")
            )
            if (currentToken == "content_trigger_token") {
                // Trigger suggestions load only when no category is selected or the trigger's
                // category equals the selected one. For example, trigger category 5 with selected
                // 5 loads, while selected 7 is skipped.
                if (categoryIdNamePair == null || (contentTriggerDictionaryResponse?.categoryId != null && contentTriggerDictionaryResponse.categoryId == categoryIdNamePair.first)) {
                    localContentSuggestionReponse = webservice.getContentSuggestionForTrigger(
                        inputText,
                        contentTriggerDictionaryResponse,
                        locale
                    )
                }
            }
            // The branch order sets priority: pop text beats trigger results, which beat cached or
            // network data.
            val response = when {
                popTextResponse.isSuccess -> popTextResponse
                localContentSuggestionReponse.isSuccess -> localContentSuggestionReponse
                else -> {
                    // The first page is requested with a null token. Any other key is sent as the
                    // next token, including content_trigger_token when the trigger source was
                    // skipped or failed.
                    val token: String? =
                        if (currentToken == "initial_data_key") null else currentToken
                    // Cached data is used only for the first page and only when it was stored for
                    // exactly the same input text.
                    if (token.isNullOrEmpty() && firstPageCachedData != null && firstPageCachedData.cacheString == inputText) {
                        Result.success(
                            BobbleContentSuggestion(
                                list = firstPageCachedData.list,
                                nextToken = firstPageCachedData.nextToken
                            )
                        )
                    } else {
                        webservice.getContentSuggestion(
                            inputText = inputText,
                            nextToken = token,
                            selectedPopTextStyleId = selectedPopTextStyleId,
                            limit = params.loadSize,
                            bobbleHead = bobbleHead,
                            isPopTextVisible = isPopTextVisible,
                            searchStringSource = searchStringSource,
                            packageName = packageName,
                            locale = locale,
                            supportedMimeTypes = supportedMimeTypes,
                            isPredicted = isPredicted,
                            supportedContentTypes = supportedContentTypes,
                            categoryIdNamePair = categoryIdNamePair,
                            apiQueryMap = apiQueryMap
                        )
                    }
                }
            }

            if (response.isSuccess) {
                val data = response.getOrThrow()
                // An empty list ends paging even if the server sent a token. A null nextToken ends
                // it too.
                LoadResult.Page(
                    data = data.list,
                    prevKey = null,
                    nextKey = if (data.list.isEmpty()) null else data.nextToken
                )
            } else {
                val exception = response.exceptionOrNull()
                if (exception != null) {
                    // Past the first page, an empty-result error just ends paging with an empty
                    // page. On the first page it is returned as LoadResult.Error.
                    if (exception is EmptyContentsException && currentToken != "initial_data_key") {
                        LoadResult.Page(emptyList(), null, null)
                    } else {
                        LoadResult.Error(exception)
                    }
                } else {
                    LoadResult.Page(emptyList(), null, null)
                }
            }
        } catch (exception: Exception) {
            // Any exception thrown by the repository or by the code above is printed and turned
            // into an error result instead of escaping load.
            exception.printStackTrace()
            return LoadResult.Error(exception)
        }
    }

    /**
     * Lets Paging accept the same key for consecutive loads, which it otherwise rejects, for
     * example when the server repeats a nextToken.
     */
    override val keyReuseSupported: Boolean
        get() = true

    override fun getRefreshKey(state: PagingState<String, BobbleContent>): String? {
        // Returning null makes a refresh start again from the first page via initial_data_key.
        return null // Refresh keys are not supported
    }
}
