/*
 * Holds one category's pagination record: fixed settings from the constructor, plus mutable
 * progress that starts empty (page -1, count 0, not loading, no error, IDLE).
 */
package com.quadarix.bobblesdk.vertical_scrolling.model

import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadMoreState

class CategoryState<T>(
    val categoryId: CategoryId,
    val categoryItem: T,
    val isViewMoreEnabled: Boolean,
    val initialLimit: Int,
    val paginationLimit: Int,
    val isShowLoadMoreAfterFirstPage: Boolean,
    val isIncludeHeader: Boolean
) {
    var currentPage = -1
    var loadedCount = 0

    var isLoading = false
    var error: Throwable? = null
    var isFirstPageLoaded = false
    var state = LoadMoreState.IDLE
}
