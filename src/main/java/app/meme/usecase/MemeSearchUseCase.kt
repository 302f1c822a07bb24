/*
 * Runs a meme search for a query category and converts the delegate's result into the
 * ContentResponse the search UI expects. The query and paging token go to MemeApiDelegate. Each
 * returned meme becomes a MemeContent whose category wrapper is named after the query. A failure
 * keeps its exception and is converted with toResult like a success.
 */
package app.meme.usecase

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.ContentResponse
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.memes.model.BobbleMemeCategoryWrapper
import com.quadarix.bobblesdk.memes.model.MemeApiResponse
import com.quadarix.bobblesdk.memes.module.MemeContent
import com.quadarix.bobblesdk.memes.repository.MemeApiDelegate

class MemeSearchUseCase : SearchContentUseCase() {

    override suspend fun searchContent(
        category: QueryCategory,
        limit: Int,
        previousToken: String?,
        packageName: String,
        locale: String,
        includeCustomHeadDetails: Boolean,
        includeCustomTextDetails: Boolean,
    ): Result<ContentResponse> {
        // Only the query text and the previous token reach the delegate; limit, packageName,
        // locale and both detail flags are ignored here.
        val result = MemeApiDelegate.searchMemes(category.query, previousToken)
        val contentResult = if (result.isSuccess) {
            // A successful value is cast to MemeApiResponse, and its nextToken is returned so the
            // caller can request the next page.
            val response = result.value as MemeApiResponse
            BobbleResult.success(
                ContentResponse(
                    contentList = response.memes.map { meme ->
                        MemeContent(
                            meme = meme,
                            memeCategory = BobbleMemeCategoryWrapper(
                                (category.id as CoreCategoryIdString).categoryId, null
                            ).also { wrapper ->
                                wrapper.resolvedName = category.query
                            },
                        )
                    },
                    nextToken = response.nextToken
                )
            )
        } else {
            // On failure the value is cast to BobbleResult.Failure to recover the original
            // exception.
            BobbleResult.failure((result.value as BobbleResult.Failure).exception)
        }
        return contentResult.toResult()
    }
}
