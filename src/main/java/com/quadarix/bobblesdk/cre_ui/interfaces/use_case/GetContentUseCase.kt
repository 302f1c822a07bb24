/*
 * Suspending fetch of content for a core category id, returning a Result-wrapped ContentResponse
 * that pairs the list with a nullable next token.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse

abstract class GetContentUseCase {
    /**
     * Only categoryName has a default, so a caller who leaves it out must pass the later
     * parameters by name.
     */
    abstract suspend fun getContent(
        coreCategoryId: CoreCategoryId,
        categoryName: String? = null,
        limit: Int,
        previousToken: String?,
        packageName: String?,
        locale: String?,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean,
    ): Result<ContentResponse>
}
