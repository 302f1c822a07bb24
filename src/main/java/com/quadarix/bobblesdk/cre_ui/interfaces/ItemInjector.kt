/*
 * Base for a source of extra items mixed into category lists: subclasses supply the adapter, the
 * items for each category and an optional item comparator, while one stored Callback lets the
 * injector request a refresh.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback

abstract class ItemInjector {
    abstract fun getAdapter(): ItemInjectorAdapter
    abstract suspend fun getItems(categoryList: List<CreCategory>): Map<CategoryId, Map<Int, Any>>
    abstract fun getComparison(): VerticalScrollDiffCallback.ItemComparator<ListItem.AddOnItem>?
    var callback: Callback? = null

    /**
     * Each call replaces any earlier callback, and callback stays null until this is first called.
     */
    fun onAttachCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onRefresh()
    }
}
