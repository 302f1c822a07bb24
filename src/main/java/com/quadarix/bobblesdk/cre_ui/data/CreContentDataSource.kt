/*
 * Fetches one page of content for a category by sending the request to one of three use cases,
 * chosen by the category's type, and wraps the result as a CategoryPage of items plus a next-page
 * token. Recent categories go to the recent use case, query categories to the search use case, and
 * every other category to the general content use case with its id and name. The package name,
 * locale and custom head and text flags given to the constructor are passed to every search and
 * content call.
 */
package com.quadarix.bobblesdk.cre_ui.data

import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.PageFetcher
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryPage

internal class CreContentDataSource(
    private val getContentUseCase: GetContentUseCase,
    private val getRecentUseCase: GetRecentUseCase,
    private val searchContentUseCase: SearchContentUseCase,
    private val packageName: String?,
    private val locale: String?,
    private val includeCustomHeadDetails: Boolean,
    private val includeCustomTextDetails: Boolean
) : PageFetcher<CreCategory> {
    override suspend fun fetchPage(category: CreCategory?, token: String?, limit: Int): Result<CategoryPage<Any>> {
        // A null category gives a failed Result instead of a thrown exception, so callers handle
        // it like any other fetch error.
        category ?: return Result.failure(IllegalArgumentException("No category to fetch"))
        return when (category) {
            is RecentCategory -> {
                // Recent content is not paginated, hence no next token
                runCatching {
                    // runCatching turns any exception from getRecentContent into a failed Result,
                    // and the null token tells the pager that no further page follows.
                    CategoryPage(getRecentUseCase.getRecentContent(), null)
                }
            }
            is QueryCategory -> {
                // Here a null package name or locale is passed as an empty string, while the
                // general content branch passes both through as nullable.
                searchContentUseCase.searchContent(
                    category,
                    limit,
                    token,
                    packageName.orEmpty(),
                    locale.orEmpty(),
                    includeCustomHeadDetails,
                    includeCustomTextDetails
                ).map {
                    // map only converts a successful search, so a failed search Result reaches the
                    // caller unchanged.
                    CategoryPage(it.contentList, it.nextToken)
                }
            }
            else -> {
                // Handles every CreCategory that is neither recent nor a query.
                getContentUseCase.getContent(
                    category.id,
                    category.categoryName,
                    limit,
                    token,
                    packageName,
                    locale,
                    includeCustomHeadDetails,
                    includeCustomTextDetails
                ).map {
                    CategoryPage(it.contentList, it.nextToken)
                }
            }
        }
    }
}
