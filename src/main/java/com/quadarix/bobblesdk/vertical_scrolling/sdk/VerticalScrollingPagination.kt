/*
 * Keeps a vertical list built from categories and loads each category's items page by page.
 * Callers submit or insert CategoryState entries, and each one gets placeholder items. Binding an
 * idle placeholder, tapping retry or tapping view-more sends a query to CategoryDataLoader. The
 * loader's results flow back through handleDataResult, which writes page items, errors and
 * load-more state into the shared MergedList. After each change, checkForUiUpdates rebuilds the
 * list if it is dirty and publishes items to itemList and category positions to indexList, while
 * failures go out on errors. The public methods do their work on one single-thread dispatcher, so
 * the MergedList is changed from one thread at a time.
 */
package com.quadarix.bobblesdk.vertical_scrolling.sdk

import com.quadarix.bobblesdk.vertical_scrolling.data.CategoryDataLoader
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.data.MergedList
import com.quadarix.bobblesdk.vertical_scrolling.data.exceptions.FirstPageEmptyException
import com.quadarix.bobblesdk.vertical_scrolling.enums.FetchState
import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadMoreState
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.CategoryDataSource
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.PageFetcher
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import java.util.LinkedHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * CATEGORY is the caller's category value type; the given scope sets how long this object's
 * coroutines live.
 */
class VerticalScrollingPagination<CATEGORY>(
    scope: CoroutineScope,
    itemDataSource: PageFetcher<CATEGORY>,
    private val addOnInjector: CategoryDataSource<CATEGORY>?,
) {
    /**
     * errorId is "view_more" when a view-more request fails, and "content_list" when a page fails
     * or the first page comes back empty.
     */
    data class ErrorEvent(
        val vsCategoryId: CategoryId,
        val throwable: Throwable?,
        val errorId: String,
    )

    /**
     * Adding the dispatcher to the caller's scope keeps that scope's Job, so cancelling the
     * caller's scope cancels this work. The completion hook then closes the executor's dispatcher.
     */
    private val coroutineScope =
        Executors
            .newSingleThreadExecutor()
            .let {
                val dispatcher = it.asCoroutineDispatcher()
                scope.coroutineContext[Job]?.invokeOnCompletion { dispatcher.close() }
                scope + dispatcher
            }

    private val categoryState = MergedList<CATEGORY>()

    private val pagingRepository = CategoryDataLoader(coroutineScope, itemDataSource)

    /**
     * replay = 1 lets a collector that subscribes late get the most recent list at once.
     */
    private val _itemList = MutableSharedFlow<List<ListItem>>(replay = 1)
    val itemList: SharedFlow<List<ListItem>> = _itemList

    private val _indexList = MutableStateFlow<List<Int>>(emptyList())
    val indexList: StateFlow<List<Int>> = _indexList

    /**
     * With no replay and no buffer, an event emitted while nothing is collecting is dropped.
     */
    private val _errors = MutableSharedFlow<ErrorEvent>()
    val errors: SharedFlow<ErrorEvent> = _errors

    /**
     * Holds the last positions sent, so an unchanged position list is not emitted again.
     */
    private var lastItems: List<Int> = emptyList()

    /**
     * The dirty check runs at call time, but the rebuild runs in a new coroutine. The item list is
     * emitted on Main, then positions are read back on the single-thread dispatcher.
     */
    private fun checkForUiUpdates() {
        if (!categoryState.isDirty) return
        coroutineScope.launch {
            categoryState.rebuildItems()

            // Publish the rebuilt item list on the main dispatcher
            withContext(Dispatchers.Main) {
                _itemList.emit(categoryState.items)
            }
            categoryState.getCategoryPositions().let {
                if (lastItems != it) {
                    lastItems = it
                    _indexList.emit(it)
                }
            }
        }
    }

    init {
        coroutineScope.launch {
            // The collect does not return while the loader keeps emitting, so it gets its own
            // child coroutine.
            launch {
                pagingRepository.results.collect {
                    handleDataResult(it)
                }
            }
            launch {
                // With no injector, no refresh callback is registered and add-ons are only ever
                // empty.
                addOnInjector?.setRefreshCallback(
                    object : CategoryDataSource.RefreshCallback {
                        override fun onRefresh() {
                            refreshAddOns()
                        }
                    },
                )
            }
        }
    }

    /**
     * Runs on the single-thread dispatcher for each result from the loader. Both the failure path
     * and the success path clear the category's loading flag and then check for UI updates.
     */
    private suspend fun handleDataResult(result: CategoryDataLoader.DataResult<CATEGORY>) {
        if (!result.isSuccess) {
            // A failed page is stored as empty, so its placeholders give way to the error state.
            categoryState.setPageItems(result.pageNumber, result.category.categoryId, emptyList())
            if (result.isFromViewMore) {
                categoryState.setCategoryState(result.category.categoryId, LoadMoreState.ERROR)
                _errors.emit(
                    ErrorEvent(
                        result.category.categoryId,
                        result.exception,
                        "view_more",
                    ),
                )
            } else {
                // Uses the category's own error if it has one, otherwise a generic exception.
                categoryState.setError(result.category.categoryId, result.category.error ?: Exception("Something went wrong"))
                _errors.emit(
                    ErrorEvent(
                        result.category.categoryId,
                        result.exception,
                        "content_list",
                    ),
                )
            }
            categoryState.setCategoryLoading(result.category.categoryId, false)
            checkForUiUpdates()
            return
        }
        // apply page items
        categoryState.setPageItems(result.pageNumber, result.category.categoryId, result.data)
        // handle first page items
        if (result.pageNumber == 0 && result.data.isEmpty()) {
            // An empty page 0 is treated as an error even though the fetch succeeded.
            categoryState.setError(result.category.categoryId, FirstPageEmptyException())
            _errors.emit(
                ErrorEvent(
                    result.category.categoryId,
                    result.exception,
                    "content_list",
                ),
            )
        } else {
            // For example, a successful page 2 sets currentPage to 2, so the next retry or
            // view-more asks for page 3.
            result.category.currentPage = result.pageNumber
            result.category.loadedCount = result.category.loadedCount + 1
            categoryState.clearError(result.category.categoryId)
        }
        if (result.isFromViewMore) {
            categoryState.setCategoryState(result.category.categoryId, LoadMoreState.IDLE)
        }
        // A null next token or an empty page means the source has no further pages for this
        // category.
        if (result.nextToken == null || result.data.isEmpty()) {
            categoryState.startLoading(result.category.categoryId)
        }
        categoryState.setCategoryLoading(result.category.categoryId, false)
        checkForUiUpdates()
    }

    /**
     * Null per-category maps become empty maps; without an injector the result is an empty map.
     */
    private suspend fun loadAddons(categoryList: List<CATEGORY>): Map<CategoryId, Map<Int, Any>> =
        addOnInjector?.loadCategories(categoryList)?.mapValues { it.value ?: emptyMap() } ?: LinkedHashMap()

    private fun updateLoadState(
        pageNumber: Int,
        it: CategoryState<CATEGORY>,
        fromViewMore: Boolean,
        updatePage: Boolean,
    ) {
        // For example, with initialLimit 10 and paginationLimit 20, page 0 asks for 10 items and
        // page 1 asks for 20.
        val paginateBy =
            if (pageNumber == 0) {
                it.initialLimit
            } else {
                it.paginationLimit
            }
        // Only the bind path marks the page as loading here; retry and view-more set their own
        // loading state instead.
        if (updatePage) {
            categoryState.setLoadingPage(pageNumber, it.categoryId, paginateBy)
        }
        pagingRepository.postQuery(it, pageNumber, paginateBy, fromViewMore)
    }

    fun submitCategoryList(categoryList: List<CategoryState<CATEGORY>>): Job =
        coroutineScope.launch {
            // Add-ons are loaded before the categories are replaced, so both go into the list
            // together.
            val addOns = loadAddons(categoryList.map { it.categoryItem })
            categoryState.replaceCategories(categoryList, addOns)
            categoryList.forEach {
                // A category with initialLimit 0 cannot request a first page, so it is shown as an
                // error instead of placeholders.
                if (it.initialLimit == 0) {
                    categoryState.setError(it.categoryId, Exception("Initial limit is 0"))
                } else {
                    categoryState.addPlaceholders(0, it.categoryId, it.initialLimit)
                }
            }
            checkForUiUpdates()
        }

    fun submitPlaceholders(list: List<ListItem>): Job =
        coroutineScope.launch {
            categoryState.setStaticItems(list)
            checkForUiUpdates()
        }

    fun insertCategory(
        category: CategoryState<CATEGORY>,
        position: Int,
    ): Job =
        coroutineScope.launch {
            // If addCategory returns false, nothing is added and no update is triggered.
            if (!categoryState.addCategory(category, position)) return@launch
            if (category.initialLimit == 0) {
                categoryState.setError(category.categoryId, Exception("Initial limit is 0"))
            } else {
                categoryState.addPlaceholders(0, category.categoryId, category.initialLimit)
            }
            checkForUiUpdates()
        }

    fun onBind(position: Int) {
        coroutineScope.launch {
            // A position with no item ends the coroutine quietly.
            val item = categoryState.getItem(position) ?: return@launch
            if (item is ListItem.ContentItem) {
                // This local categoryState shadows the field of the same name and holds the
                // category that owns the bound position.
                val categoryState = categoryState.getCategoryAt(position) ?: return@launch
                // Only IDLE content placeholders start a fetch, so binding a position again while
                // its page is loading sends no second query.
                if (item.state === FetchState.IDLE) {
                    updateLoadState(item.pageIndex, categoryState, false, true)
                }
            }
            checkForUiUpdates()
        }
    }

    fun onRetryClicked(error: ListItem.ErrorItem<CATEGORY>): Job =
        coroutineScope.launch {
            val category =
                categoryState.findCategory(error.vsCategoryId) ?: return@launch
            // Retry is ignored once the first page has loaded.
            if (category.isFirstPageLoaded) return@launch
            // The loading flag set here is cleared by handleDataResult when the result arrives.
            categoryState.setCategoryLoading(category.categoryId, true)
            updateLoadState(category.currentPage + 1, category, false, false)
            checkForUiUpdates()
        }

    fun onViewMoreClick(item: ListItem.ViewMoreItem) {
        when (item.state) {
            // Taps in any other state, such as LOADING, do nothing, so repeated taps do not queue
            // duplicate requests.
            LoadMoreState.ERROR, LoadMoreState.IDLE -> {
                coroutineScope.launch {
                    // An unknown category id throws IllegalStateException inside the launched
                    // coroutine.
                    val categoryState = categoryState.findCategory(item.vsCategoryId) ?: error("category not found")
                    categoryState.apply {
                        this@VerticalScrollingPagination.categoryState.setCategoryState(item.vsCategoryId, LoadMoreState.LOADING)
                    }
                    updateLoadState(categoryState.currentPage + 1, categoryState, true, false)
                    checkForUiUpdates()
                }
            }

            else -> Unit
        }
    }

    private fun refreshAddOns(): Job =
        coroutineScope.launch {
            // Skipped when no categories are present, so the injector is not asked for an empty
            // list.
            if (categoryState.getCategoryValues().size > 0) {
                val addOns = loadAddons(categoryState.getCategoryValues())
                categoryState.setAddOns(addOns)
                checkForUiUpdates()
            }
        }

    fun removeCategory(category: CATEGORY): Job =
        coroutineScope.launch {
            // A value that matches no category makes this a no-op.
            val categoryState = categoryState.getCategoryByValue(category) ?: return@launch
            categoryState.apply {
                this@VerticalScrollingPagination.categoryState.removeCategory(this)
                pagingRepository.retainCategories(listOf(categoryState))
            }
            checkForUiUpdates()
        }

    /**
     * Running on this object's dispatcher keeps the read from interleaving with list changes; the
     * caller suspends until it is done.
     */
    suspend fun getItemPosition(item: Any): Int =
        withContext(coroutineScope.coroutineContext) {
            categoryState.indexOfItem(item)
        }

    /**
     * Returns whatever index indexOfFirst gives for the first item that matches the predicate.
     */
    suspend fun indexOf(predicate: (ListItem) -> Boolean): Int =
        withContext(coroutineScope.coroutineContext) {
            categoryState.indexOfFirst(predicate)
        }

    companion object
}
