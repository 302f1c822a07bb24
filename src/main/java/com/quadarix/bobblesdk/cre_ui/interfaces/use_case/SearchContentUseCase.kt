/*
 * Search counterpart of GetContentUseCase: it takes a QueryCategory rather than an id, requires a
 * non-null package name and locale, and returns the same Result-wrapped ContentResponse.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory

abstract class SearchContentUseCase {
    abstract suspend fun searchContent(
        category: QueryCategory,
        limit: Int,
        previousToken: String?,
        packageName: String,
        locale: String,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean,
    ): Result<ContentResponse>
}
