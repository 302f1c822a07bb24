/*
 * Builds an ordered category list: a recent category first, then an optional category for the
 * search text, then the server's categories. If the server fetch fails, seeded categories take
 * their place. The recent count and the server request run concurrently, and the response carries
 * the fetch error alongside the list.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.use_case

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.cre_data_general.domain.model.local.LocalContentCategory
import com.quadarix.bobblesdk.cre_data_general.domain.source.ContentApi
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.model.GetCategoryResponse
import com.quadarix.bobblesdk.cre_ui.model.PaginationDetails
import com.quadarix.bobblesdk.cre_ui.model.category.OtfCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class GeneralCategoryListUseCase(
    private val contentTypes: Collection<String>,
    private val searchPaginationDetails: PaginationDetails,
    private val apiSource: ContentApi,
    private val seededCategoryResource: Int?,
) : GetCategoryListUseCase() {
    private suspend fun loadRecentCount(): Int {
        // Caps the count at 36, so 50 recents give 36 while 10 stay 10.
        return ContentCoreSDK.bobbleContentAdapter.getRecentCount(contentTypes.toTypedArray()).coerceAtMost(36)
    }

    override suspend fun getCategories(
        packageName: String,
        search: String?,
        locale: String?,
    ) = coroutineScope {
        // Both calls start at once; if either throws, coroutineScope cancels the other and
        // getCategories rethrows.
        val recentDeferred = async { RecentCategory(loadRecentCount()) }
        val remoteDeferred = async {
            apiSource.getContentCategories(
                packageName = packageName,
                locale = locale,
                contentTypes = contentTypes.joinToString(","),
            )
        }
        // Null or blank search text yields no search category.
        val searchStringCategory = search?.takeIf { it.isNotBlank() }?.let {
            OtfCategory(
                it,
                searchPaginationDetails.firstLoadLimit,
                searchPaginationDetails.limit
            )
        }
        // Set only inside recover, so it stays null when the server call succeeds.
        var error: Throwable? = null
        buildList {
            add(recentDeferred.await())
            remoteDeferred.await()
                .map { response -> response.categories.map { LocalContentCategory(it) } }
                // On a failed request, remember the error and fall back to the seeded categories
                .recover { throwable ->
                    error = throwable
                    seededCategoryResource?.takeIf { it > 0 }?.let { seededRes ->
                        getSeededContentCategories(seededRes)
                    } ?: emptyList()
                }
                .onFailure { BLog.printStackTrace(it) }
                .getOrNull()
                ?.let { response ->
                    searchStringCategory?.let { add(it) }
                    // After recover the Result holds a list, so the search category is added even
                    // when the fallback is empty.
                    addAll(response)
                }
        }.run {
            // A non-null error tells callers the list holds seeded or no categories instead of
            // server data.
            GetCategoryResponse(this, error)
        }
    }
}
