/*
 * Fetches one page of content for an integer category from the remote ContentApi and turns each
 * raw item into content through the core SDK's content adapter. The result also carries the token
 * for the next page. A category id of another kind fails before any request is made. A failed
 * request is logged and returned as a failure, and items that cannot be parsed are left out of the
 * list.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryIdExceptionInteger
import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdInt
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentApi
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import kotlinx.coroutines.coroutineScope

class GetGeneralContentUseCase(
    private val contentTypes: Collection<String>,
    private val apiInterface: ContentApi
) : GetContentUseCase() {

    override suspend fun getContent(
        coreCategoryId: CoreCategoryId,
        categoryName: String?,
        limit: Int,
        previousToken: String?,
        packageName: String?,
        locale: String?,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean
    ): Result<ContentResponse> = coroutineScope {
        // Only CoreCategoryIdInt is served; any other id kind returns a failure of
        // CategoryIdExceptionInteger without calling the API.
        if(coreCategoryId is CoreCategoryIdInt) {
            val bobbleContentAdapter = ContentCoreSDK.bobbleContentAdapter
            val id = coreCategoryId.categoryId
            // Content types go out as one comma-joined string, so ["sticker","gif"] becomes
            // "sticker,gif". Each Boolean flag is sent as 1 or 0, and a null package name is sent
            // as an empty string.
            val apiList = apiInterface.getContentsByCategory(
                categoryId = id,
                packageName = packageName.orEmpty(),
                locale = locale,
                contentTypes = contentTypes.joinToString(","),
                limit = limit,
                nextToken = previousToken,
                includeCustomTextDetails = if(includeCustomTextDetails) 1 else 0,
                includeCustomHeadDetails = if(includeCustomHeadDetails) 1 else 0
            ).getOrElse { e->
                BLog.printStackTrace(e)
                // This returns from the whole coroutineScope block, so a failed request ends the
                // call with the same exception once its stack trace is logged.
                return@coroutineScope Result.failure(e)
            }
            // Any exception while building the add-ons or the response becomes a failed Result
            // instead of propagating.
            runCatching {
                // One ContentAddOns is built from the response's wigs, accessories, expressions
                // and rec version, and it is shared by every item parsed below.
                val addOns = ContentAddOns(
                    wigs = apiList.wigs,
                    accessories = apiList.accessories,
                    expression = apiList.expressions,
                    locale = locale,
                    creContentCategory = CoreCategoryIdInt(id),
                    recVersion = apiList.recVersion
                )
                // Each item is parsed by its type, and an item whose parsing throws is dropped.
                // The list can therefore be shorter than the response, for example 20 items in and
                // 18 out.
                ContentResponse(
                    contentList = apiList.contents
                        .mapNotNull { content ->
                            runCatching { bobbleContentAdapter.parseData(content.type, content.data.data, addOns) }.getOrNull()
                        },
                    nextToken = apiList.nextToken
                )
            }
        } else Result.failure(CategoryIdExceptionInteger())
    }

}
