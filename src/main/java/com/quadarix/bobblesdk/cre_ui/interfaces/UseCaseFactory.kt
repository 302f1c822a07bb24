/*
 * Abstract provider of the use cases the content UI needs. Subclasses must supply the trending
 * search, search category, category list, recent, content and search use cases. The comparison use
 * case has a default built from diff callbacks for error states, category headers and content
 * items. A subclass may override comparisonUseCase to replace that default.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces

import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentComparisonUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil.ContentDiffCallback
import com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil.CategoryWrapperDiffCallback
import com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil.ItemStateDiffCallback

abstract class UseCaseFactory {
    abstract fun getTrendingSearchUseCase(): GetTrendingSearchUseCase
    abstract fun getSearchCategoryUseCase(): GetSearchCategoryUseCase
    abstract fun getCategoryListUseCase(): GetCategoryListUseCase
    abstract fun getRecentUseCase(): GetRecentUseCase
    abstract fun getContentUseCase(): GetContentUseCase
    abstract fun getSearchUseCase(): SearchContentUseCase

    // Comparisons used unless a factory provides its own
    private val defaultComparisonUseCase by lazy {
        // The lazy delegate builds this object on the first read only, so every later read of the
        // default returns that same instance.
        object : GetContentComparisonUseCase {
            override fun getErrorComparison() = ItemStateDiffCallback()

            override fun getHeaderComparison() = CategoryWrapperDiffCallback()

            override fun getItemComparison() = ContentDiffCallback()
        }
    }

    /**
     * The getter reads the lazy default, so repeated reads give one shared object instead of a new
     * one each time.
     */
    open val comparisonUseCase: GetContentComparisonUseCase
        get() = defaultComparisonUseCase
}
