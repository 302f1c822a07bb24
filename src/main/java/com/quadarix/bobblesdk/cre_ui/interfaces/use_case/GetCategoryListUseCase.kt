/*
 * Suspending category fetch for a package name with optional search and locale; the response holds
 * both a list and an optional error.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.GetCategoryResponse

abstract class GetCategoryListUseCase {
    abstract suspend fun getCategories(packageName: String, search: String?, locale: String?): GetCategoryResponse
}
