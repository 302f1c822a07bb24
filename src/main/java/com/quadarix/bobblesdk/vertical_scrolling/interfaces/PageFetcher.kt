/*
 * Suspends to fetch one page for a nullable category, continuation token and item limit.
 */
package com.quadarix.bobblesdk.vertical_scrolling.interfaces

import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryPage

interface PageFetcher<CATEGORY> {
    suspend fun fetchPage(
        category: CATEGORY?,
        token: String?,
        limit: Int
    ): Result<CategoryPage<Any>>
}
