/*
 * Builds the meme category list from the recent-meme count and the remote category list, and falls
 * back to categories bundled as a raw resource when the remote fetch fails. The recent-count
 * lookup and the network fetch start together, and the list is assembled only after both finish.
 * Results go in a fixed order: Recent first, then a search category when search text is given,
 * then the remote or seeded categories. A remote failure is still returned as the response
 * exception even when seeded categories replace the remote ones.
 */
package app.meme.usecase

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.utils.ifNotNullAndEmpty
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.model.GetCategoryResponse
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.memes.model.MemeCategoryApiResponse
import com.quadarix.bobblesdk.memes.repository.MemeApiDelegate
import com.quadarix.bobblesdk.memes.room.BobbleMemeDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import memecategories.MemeRemoteCategory
import memecategories.FixedIdQueryCategory

/**
 * The seeded resource ID is used only when it is positive; null or non-positive values give an
 * empty fallback.
 */
class MemeCategoryListUseCase(
    private val seededCategoryResource: Int?,
) : GetCategoryListUseCase() {
    override suspend fun getCategories(
        packageName: String,
        search: String?,
        locale: String?,
    ): GetCategoryResponse {
        return coroutineScope {
            // Both async blocks start before either is awaited, so the database count and the
            // network call overlap; if either throws, coroutineScope cancels the other and the
            // error leaves getCategories.
            val recentCategoryDefferred =
                async {
                    RecentCategory(loadRecentCount())
                }
            val remoteCategoriesDeferred =
                async {
                    MemeApiDelegate.fetchCategories()
                }
            // Null search stays null here; otherwise ifNotNullAndEmpty decides whether a
            // FixedIdQueryCategory is made from the text.
            val searchCategory = search?.ifNotNullAndEmpty({ FixedIdQueryCategory(it) })
            val categories = mutableListOf<CreCategory>()
            val recentCategory = recentCategoryDefferred.await()
            categories.add(recentCategory)
            val remoteCategories = remoteCategoriesDeferred.await()
                .mapToBobbleResult { response ->
                    response.categories.map { MemeRemoteCategory(it) }
                }
            var exception: Throwable? = null
            val result =
                if (remoteCategories.isSuccess) {
                    BobbleResult.success(remoteCategories.getOrNull().orEmpty())
                } else {
                    // The remote failure is kept so callers learn of it even though the fallback
                    // below always reports success.
                    exception = (remoteCategories.value as BobbleResult.Failure).exception
                    // Fall back to the categories bundled as a raw resource
                    val seededCategories =
                        seededCategoryResource?.takeIf { it > 0 }?.let { fetchSeededCategories(it) } ?: emptyList()
                    BobbleResult.success(seededCategories)
                }
            val loadedCategories = result.getOrNull()
            // Example: remote fails, the seed has 3 categories and search is "cats", giving
            // [Recent, search category, 3 seeded] plus the remote exception.
            if (loadedCategories != null) {
                categories.run {
                    if (searchCategory != null) {
                        add(searchCategory)
                    }
                    addAll(loadedCategories)
                }
            }
            GetCategoryResponse(categories, exception)
        }
    }

    /**
     * Runs on the IO dispatcher, and any failure while reading, parsing or mapping yields an empty
     * list instead of an exception.
     */
    private suspend fun fetchSeededCategories(resourceId: Int): List<MemeRemoteCategory> =
        withContext(Dispatchers.IO) {
            runCatching {
                if (resourceId == 0) {
                    return@runCatching emptyList()
                }
                val categoryJsonFile = FileUtil.getRawFileContents(resourceId)
                val response =
                    try {
                        // A parse error becomes null here, so requireNotNull throws, runCatching
                        // catches it and the result is an empty list.
                        BobbleCoreSDK.moshi.adapter(MemeCategoryApiResponse::class.java).fromJson(categoryJsonFile)
                    } catch (e: Exception) {
                        null
                    }
                requireNotNull(response).categories
                    .map { MemeRemoteCategory(it) }
            }.getOrElse {
                emptyList()
            }
        }
}

// Number of recent memes, capped at 36
private suspend fun loadRecentCount(): Int =
    BobbleMemeDB.getDatabase().recentMemeDao().countRecentMemes().coerceAtMost(36)
