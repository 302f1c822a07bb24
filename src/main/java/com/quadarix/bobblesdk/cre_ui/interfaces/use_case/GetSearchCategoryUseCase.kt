/*
 * Suspending lookup from a search string to a category; it returns null when there is no category.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory

abstract class GetSearchCategoryUseCase {
    abstract suspend fun getSearchCategory(searchString: String): CreCategory?
}
