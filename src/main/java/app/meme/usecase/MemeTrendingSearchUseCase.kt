/*
 * Supplies trending search keywords for the meme search screen. Live trends from MemeApiDelegate
 * are preferred, and a bundled raw JSON resource, parsed with the SDK's Moshi instance, is the
 * fallback. Every trend becomes a SearchTrend tagged with the source "trending".
 */
package app.meme.usecase

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.memes.model.ApiTrend
import com.quadarix.bobblesdk.memes.repository.MemeApiDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MemeTrendingSearchUseCase(private val seededTrendResource: Int?) :
    GetTrendingSearchUseCase() {

    /**
     * A null resource id, a null file read, a Moshi exception or a null parse result all end in
     * the same thrown exception.
     */
    private suspend fun getSeededTrends(trendResource: Int?): ApiTrend =
        trendResource?.let {
            // The raw resource is read on the IO dispatcher so the file access stays off the
            // caller's thread.
            withContext(Dispatchers.IO) {
                FileUtil.getRawFileContents(it)
            }
        }?.let {
            try {
                BobbleCoreSDK.moshi.adapter(ApiTrend::class.java)
                    .fromJson(it)
            } catch (e: Exception) {
                null
            }
        } ?: throw Exception("Seeded List Parsing Failed")

    override suspend fun getTrendingSearches(
        packageName: String,
        locale: String,
        limit: Int
    ): List<SearchTrend> {
        // A failed or null network result switches to the seeded trends, and any exception from
        // that fallback reaches the caller.
        val trends = MemeApiDelegate.fetchTrendingSearches(locale, limit, packageName).getOrNull()
            ?: getSeededTrends(seededTrendResource)
        return trends.trends.map {
            SearchTrend(
                keyword = it.keyword,
                source = "trending"
            )
        }
    }
}
