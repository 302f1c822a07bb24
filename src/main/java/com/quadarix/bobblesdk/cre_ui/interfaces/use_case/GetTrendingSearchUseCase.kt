/*
 * Suspending fetch of trending search keywords, each with its source, for a package, locale and
 * limit.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.SearchTrend

abstract class GetTrendingSearchUseCase {
    abstract suspend fun getTrendingSearches(packageName: String, locale: String, limit: Int): List<SearchTrend>
}
