package com.quadarix.bobblesdk.vertical_scrolling.model

import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadMoreState

class CategoryState<T>(
    val id: CategoryId,
    val categoryItem: T,
    val enableViewMore: Boolean,
    val initialLimit: Int,
    val paginationLimit: Int,
    val showLoadMoreAfterFirstPage: Boolean,
    val includeHeader: Boolean
) {
    /**
     * Starts at -1, with loadedCount at 0, before any page has been loaded.
     */
    var currentPage = -1
    var loadedCount = 0

    var loading = false
    var error: Throwable? = null
    var firstPageLoaded = false
    var state = LoadMoreState.IDLE
}
