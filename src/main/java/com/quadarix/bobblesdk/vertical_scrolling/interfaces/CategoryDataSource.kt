package com.quadarix.bobblesdk.vertical_scrolling.interfaces

import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId

/**
 * DataSource
 *
 * Used to return data objects for categories.
 */
abstract class CategoryDataSource<CATEGORY> {
    interface RefreshCallback {
        fun onRefresh()
    }

    var refreshCallback: RefreshCallback? = null
        private set

    /**
     * Replaces any earlier callback, and the private setter means only this method assigns it.
     */
    open fun registerRefreshCallback(callback: RefreshCallback) {
        refreshCallback = callback
    }

    /**
     * Returns a map with a CategoryId and its data
     */
    abstract suspend fun loadCategories(categoryList: List<CATEGORY>): Map<CategoryId, Map<Int, Any>?>
}
