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

    private var callback: RefreshCallback? = null
    val refreshCallback: RefreshCallback? get() = callback

    /**
     * Replaces any earlier callback; only this method assigns it.
     */
    open fun setRefreshCallback(callback: RefreshCallback) {
        this.callback = callback
    }

    /**
     * Returns a map with a CategoryId and its data
     */
    abstract suspend fun loadCategories(categoryList: List<CATEGORY>): Map<CategoryId, Map<Int, Any>?>
}
