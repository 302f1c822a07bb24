/*
 * Holds the categories, each category's paged content rows, per-category add-ons and a fallback
 * list of static rows, and flattens them into items for display. Each mutator changes this state
 * and sets isDirty. items is only regenerated when rebuildItems runs, so lookups that read items
 * see the last build until then. Page writes all go through putPage into one PagedList per
 * category. Failures in setPageItems and setLoadingPage are logged rather than thrown.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.vertical_scrolling.enums.FetchState
import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadMoreState
import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadState
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.DefaultCategoryId

internal class MergedList<CATEGORY> {
	/**
	 * The order of rows in the output comes from the categories list, not from the order of this
	 * map.
	 */
	private val pagesByCategory = LinkedHashMap<CategoryId, PagedList<ListItem.ContentItem>>()
	private val staticItems: MutableList<ListItem> = mutableListOf()
	private val categories: MutableList<CategoryState<CATEGORY>> = mutableListOf()
	/**
	 * Inner keys are content positions within the category, and key -1 places an add-on before the
	 * header.
	 */
	private val addOnsByCategory = LinkedHashMap<CategoryId, Map<Int, Any>>()

	var items: List<ListItem> = emptyList()
		private set
	var isDirty = false
		private set

	/**
	 * position may equal the current size, which appends. A larger position changes nothing and
	 * returns false.
	 */
	fun addCategory(category: CategoryState<CATEGORY>, position: Int): Boolean {
		if (position <= categories.size) {
			categories.add(position, category)
			isDirty = true
			return true
		}
		return false
	}

	fun rebuildItems() {
		// With no categories the shown list is the static rows alone.
		if (categories.isEmpty()) {
			items = staticItems
			return
		}
		val result = mutableListOf<ListItem>()
		for (category in categories) {
			// Rows for one category are built in this order. For add-ons {-1:A, 2:B}, a header and
			// three content rows, the result is A, Header, c0, c1, B, c2, then ViewMore or Error.
			val addOnsForCategory = addOnsByCategory[category.categoryId]
			addOnsForCategory?.get(-1)?.let { result.add(ListItem.AddOnItem(category.categoryId, it)) }

			if (category.isIncludeHeader)
				result += ListItem.HeaderItem(category)

			pagesByCategory[category.categoryId]?.forEachIndexed { index, contentItem ->
				addOnsForCategory?.get(index)?.let { result.add(ListItem.AddOnItem(category.categoryId, it)) }
				result += contentItem
			}

			if (category.error != null) {
				val state = if (category.isFirstPageLoaded) LoadState.LOADING else LoadState.IDLE
				result += ListItem.ErrorItem(category.categoryId, category.categoryItem, category.error!!, state)
				// A category with an error gets no view-more row.
				continue
			}

			// View-more is omitted while loading, when disabled, or when it should only appear
			// after the first page but nothing is loaded yet.
			if (!category.isLoading && category.isViewMoreEnabled &&
				!(category.isShowLoadMoreAfterFirstPage && category.loadedCount <= 0)
			) {
				// contentCount counts every row in the category's pages, placeholders included,
				// and is 0 when no page exists.
				val size = pagesByCategory[category.categoryId]?.size ?: 0
				result += ListItem.ViewMoreItem(category.categoryId, size, category.state)
			}
		}
		items = result
		isDirty = false
	}

	/**
	 * Unknown ids are ignored. The list is marked dirty only when the state actually changes.
	 */
	fun setCategoryState(vsCategoryId: CategoryId, state: LoadMoreState) {
		val categoryIndex = categories.indexOfFirst { it.categoryId == vsCategoryId }
		if (categoryIndex == -1) return
		val categoryState = categories[categoryIndex]
		if (categoryState.state != state) {
			categoryState.state = state
			isDirty = true
		}
	}

	fun findCategory(id: CategoryId) = categories.firstOrNull { it.categoryId == id }

	/**
	 * Maps a row index of the last built items to its category. Returns null when the index is out
	 * of range or no category has the row's id.
	 */
	fun getCategoryAt(index: Int): CategoryState<CATEGORY>? {
		val categoryId = items.getOrNull(index)?.vsCategoryId
		return categories.firstOrNull { it.categoryId == categoryId }
	}

	/**
	 * Returns where each category's rows begin in items. Example: items [HX, X0, X1, X2, HY…]
	 * gives 0, because its id differs from the starting DefaultCategoryId. The search then jumps
	 * to max(0+3, 1) = 3, and X2 shares X's id, so 4 is recorded. The result is [0, 4].
	 */
	fun getCategoryPositions(): List<Int> {
		var categoryId: CategoryId = DefaultCategoryId()
		val result = mutableListOf<Int>()
		var searchCarriedOn = 0
		for (category in categories) {
			for (index in searchCarriedOn until items.size) {
				if (items[index].vsCategoryId != categoryId) {
					result += index
					categoryId = category.categoryId
					val pageSize = pagesByCategory[category.categoryId]?.size ?: 0
					// Moving at least one row past the recorded index guarantees progress even
					// when the category has no pages.
					searchCarriedOn = (searchCarriedOn + pageSize).coerceAtLeast(index + 1)
					break
				}
			}
		}
		return result
	}

	fun getCategoryValues() = categories.map { it.categoryItem }

	/**
	 * Only content rows with an equal payload match, so placeholders (null item) never match a
	 * non-null item. Returns -1 when nothing matches.
	 */
	fun indexOfItem(item: Any) = items.indexOfFirst { it is ListItem.ContentItem && it.item == item }

	fun indexOfFirst(predicate: (ListItem) -> Boolean) = items.indexOfFirst(predicate)

	fun startLoading(vsCategoryId: CategoryId) {
		val categoryIndex = categories.indexOfFirst { it.categoryId == vsCategoryId }
		if (categoryIndex != -1) {
			categories[categoryIndex].isLoading = true
			isDirty = true
		}
	}

	fun removeCategory(categoryModel: CategoryState<CATEGORY>) {
		val removed = categories.remove(categoryModel)
		// Marks dirty if either the category or its pages were removed. Add-ons for the id are
		// kept.
		if (pagesByCategory.remove(categoryModel.categoryId) != null || removed) isDirty = true
	}

	fun clearError(vsCategoryId: CategoryId) {
		findCategory(vsCategoryId)?.error = null
		// Marks dirty even when no category has this id.
		isDirty = true
	}

	fun setError(vsCategoryId: CategoryId, error: Throwable) {
		val category = findCategory(vsCategoryId) ?: return
		category.error = error
		isDirty = true
	}

	/**
	 * Placeholder rows are numbered from 0 within the page, with a null item and IDLE state.
	 */
	fun addPlaceholders(pageIndex: Int, vsCategoryId: CategoryId, pageSize: Int) {
		val placeholderList = mutableListOf<ListItem.ContentItem>()
		repeat(pageSize) {
			placeholderList.add(it, ListItem.ContentItem(null, pageIndex, vsCategoryId, it, FetchState.IDLE))
		}
		putPage(pageIndex, vsCategoryId, placeholderList)
	}

	fun setPageItems(
		pageIndex: Int, vsCategoryId: CategoryId, items: List<Any>
	) {
		runCatching {
			// Numbering continues from where the page starts in the category. With two pages of
			// 10, page 2 starts at 20. A new category starts at 0, and a pageIndex past the page
			// count throws, which gets logged.
			var categoryIndex = pagesByCategory[vsCategoryId]?.getPageStartIndex(pageIndex) ?: 0
			val list = mutableListOf<ListItem.ContentItem>()
			items.forEach {
				list.add(ListItem.ContentItem(it, pageIndex, vsCategoryId, categoryIndex++, FetchState.SUCCESS))
			}
			// An empty list removes an existing page, or adds nothing when the page is new.
			putPage(pageIndex, vsCategoryId, list)
		}.onFailure {
			BobbleCoreSDK.appController.logException("MergedList Vertical Scrolling", it)
		}
	}

	fun setLoadingPage(pageIndex: Int, vsCategoryId: CategoryId, pageSize: Int) {
		runCatching {
			val existingPages = pagesByCategory[vsCategoryId]
			// runCatching is inline, so this return leaves the method. The comparison is against
			// the category's total row count, not one page.
			if (existingPages?.size == pageSize) return
			val list = mutableListOf<ListItem.ContentItem>()
			var categoryIndex = existingPages?.getPageStartIndex(pageIndex) ?: 0
			repeat(pageSize) {
				list.add(it, ListItem.ContentItem(null, pageIndex, vsCategoryId, categoryIndex++, FetchState.LOADING))
			}
			putPage(pageIndex, vsCategoryId, list)
		}.onFailure {
			BobbleCoreSDK.appController.logException("MergedList Vertical Scrolling", it)
		}
	}

	/**
	 * The flag is stored in isFirstPageLoaded, which rebuildItems uses to choose an error row's
	 * state.
	 */
	fun setCategoryLoading(vsCategoryId: CategoryId, loading: Boolean) {
		val category = findCategory(vsCategoryId) ?: return
		if (category.isFirstPageLoaded != loading) {
			category.isFirstPageLoaded = loading
			isDirty = true
		}
	}

	/**
	 * Drops all pages, so content must be put again. Static rows are kept.
	 */
	fun replaceCategories(updatedCategories: List<CategoryState<CATEGORY>>, addOnsMap: Map<CategoryId, Map<Int, Any>>) {
		this.categories.clear()
		this.categories.addAll(updatedCategories)
		pagesByCategory.clear()
		this.addOnsByCategory.clear()
		this.addOnsByCategory.putAll(addOnsMap)
		isDirty = true
	}

	fun setStaticItems(list: List<ListItem>) {
		staticItems.clear()
		staticItems.addAll(list)
		isDirty = true
	}

	fun setAddOns(addOnsMap: Map<CategoryId, Map<Int, Any>>) {
		this.addOnsByCategory.clear()
		this.addOnsByCategory.putAll(addOnsMap)
		isDirty = true
	}

	/**
	 * Matches by equals on categoryItem, so a null argument matches categories whose item is null.
	 */
	fun getCategoryByValue(category: CATEGORY?) = categories.find { it.categoryItem == category }

	fun getItem(index: Int) = items.getOrNull(index)

	private fun putPage(pageIndex: Int, vsCategoryId: CategoryId, newList: List<ListItem.ContentItem>) {
		// The first page written for a category creates its PagedList.
		val pagedList = pagesByCategory.getOrPut(vsCategoryId) { PagedList() }
		pagedList.setPage(pageIndex, newList)
		isDirty = true
	}
}
