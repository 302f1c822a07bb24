/*
 * Loads one page of memes for a category and wraps each meme with its category ID and name for the
 * content UI. Only string category IDs are supported, and paging runs on a token: previousToken
 * goes to the fetch and the response's nextToken comes back for the next page.
 */
package app.meme.usecase

import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryIdExceptionString
import com.quadarix.bobblesdk.content_core.model.CoreCategoryId
import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.module.MemeContent
import com.quadarix.bobblesdk.memes.repository.MemeApiDelegate

class MemeGetContentUseCase : GetContentUseCase() {
    override suspend fun getContent(
        coreCategoryId: CoreCategoryId,
        categoryName: String?,
        limit: Int,
        previousToken: String?,
        packageName: String?,
        locale: String?,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean,
    ): Result<ContentResponse> {
        // Non-string category IDs fail at once, before any network call.
        if (coreCategoryId !is CoreCategoryIdString) return Result.failure(CategoryIdExceptionString())
        return MemeApiDelegate.fetchMemes(coreCategoryId.categoryId, previousToken)
            .mapToBobbleResult {
                ContentResponse(
                    it.memes.map { meme -> MemeContent(meme, BobbleMemeCategoryWrapper(coreCategoryId.categoryId, categoryName)) },
                    it.nextToken,
                )
            }.toResult()
    }
}
