/*
 * Wraps the raw search string in a FixedIdQueryCategory, so a meme search carries the typed text
 * as its query category.
 */
package app.meme.usecase

import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import memecategories.FixedIdQueryCategory

class MemeSearchCategoryUseCase : GetSearchCategoryUseCase() {
    override suspend fun getSearchCategory(searchString: String): CreCategory {
        return FixedIdQueryCategory(searchString)
    }
}
