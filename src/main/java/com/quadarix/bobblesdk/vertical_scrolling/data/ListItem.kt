/*
 * Defines the kinds of rows in a flattened vertical list. Each row carries the id of the category
 * it belongs to, so a position in the list can be mapped back to its category. Content rows hold
 * either a loaded item or a null placeholder, along with a fetch state.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data

import com.quadarix.bobblesdk.vertical_scrolling.enums.FetchState
import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadMoreState
import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadState
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.model.IntCategoryId

/**
 * vsCategoryId is the key that MergedList matches against its categories to find which category a
 * row belongs to.
 */
sealed class ListItem(val vsCategoryId: CategoryId) {
	class HeaderItem<CATEGORY>(val category: CategoryState<CATEGORY>) :
		ListItem(category.categoryId) {
		/**
		 * The cast to Any? lets a null categoryItem print as null instead of failing.
		 */
		override fun toString() = "Header - ${(category.categoryItem as Any?)?.javaClass?.simpleName}"
	}

	class AddOnItem(vsCategoryId: CategoryId, val addOn: Any) : ListItem(vsCategoryId) {
		override fun toString() = "AddOn - ${addOn.javaClass.simpleName}"
	}

	/**
	 * item is null for placeholder and loading rows. categoryIndex is the row's number within its
	 * category, not its position in the whole list.
	 */
	class ContentItem(
		val item: Any?,
		val pageIndex: Int,
		vsCategoryId: CategoryId,
		val categoryIndex: Int,
		val state: FetchState,
	) : ListItem(vsCategoryId) {
		override fun toString() = "$categoryIndex, $item"
	}

	class ErrorItem<CATEGORY>(
		vsCategoryId: CategoryId,
		val category: CATEGORY,
		val exception: Throwable,
		val state: LoadState
	) : ListItem(vsCategoryId) {
		override fun toString() = "Error - $vsCategoryId"
	}

	/**
	 * Has no category of its own and carries the fixed id IntCategoryId(-1).
	 */
	class EmptyItem : ListItem(IntCategoryId(-1))
	class ViewMoreItem(vsCategoryId: CategoryId, val contentCount: Int, val state: LoadMoreState) : ListItem(vsCategoryId) {
		override fun toString() = "ViewMore-$vsCategoryId"
	}
}
