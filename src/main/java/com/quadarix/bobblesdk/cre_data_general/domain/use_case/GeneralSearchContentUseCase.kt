/*
 * Runs a content search for a query category through ContentApi and turns each returned item into
 * UI content with ContentCoreSDK's adapter. The request carries the configured content types, the
 * app's API key, the placement location and the two detail flags. A failed API call is logged and
 * passed back as a failure. Otherwise one shared add-ons object goes with every item, and an item
 * that fails to parse is logged and dropped rather than failing the whole response.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.content_core.model.ContentAddOns
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentApi
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import kotlinx.coroutines.coroutineScope

class GeneralSearchContentUseCase(
    private val contentTypes: Collection<String>,
    private val placementLocation: String,
    private val apiSource: ContentApi
) : SearchContentUseCase() {

    override suspend fun searchContent(
        category: QueryCategory,
        limit: Int,
        previousToken: String?,
        packageName: String,
        locale: String,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean
    ): Result<ContentResponse> = coroutineScope {
        val contentAdapter = ContentCoreSDK.bobbleContentAdapter
        // Content types are sent comma-joined, so ["a","b"] becomes "a,b", and each Boolean flag
        // becomes 1 or 0.
        val apiResult = apiSource.searchContents(
            category.query,
            packageName,
            BobbleCoreSDK.appController.getApiKey(),
            locale,
            contentTypes.joinToString(","),
            limit,
            previousToken,
            if (includeCustomTextDetails) 1 else 0,
            if (includeCustomHeadDetails) 1 else 0,
            placementLocation
        )
        apiResult.exceptionOrNull()?.let { BLog.printStackTrace(it) }
        // Returns early from the whole coroutineScope block with the API's exception, so nothing
        // below runs on failure.
        val result = apiResult.getOrElse {
            return@coroutineScope kotlin.Result.failure(it)
        }
        // Any exception while building the add-ons or the response itself becomes a failed Result
        // instead of being thrown.
        runCatching {
            // Built once and handed to every item's parse, so all items share the same wigs,
            // accessories, expressions, locale and category id.
            val addOns = ContentAddOns(
                wigs = result.wigs,
                accessories = result.accessories,
                expression = result.expressions,
                locale = locale,
                creContentCategory = category.id,
                recVersion = result.recVersion,
            )
            ContentResponse(
                contentList = result.contents.mapNotNull {
                    kotlin.runCatching {
                        contentAdapter.parseData(it.type, it.data.data, addOns)
                    }.getOrElse { ex ->
                        BLog.printStackTrace(ex)
                        null
                    }
                },
                nextToken = result.nextToken
            )
        }
    }
}
