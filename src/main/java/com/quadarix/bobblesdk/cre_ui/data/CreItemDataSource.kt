/*
 * Supplies injected add-on items to the vertical list by delegating to an ItemInjector, and hands
 * the list's refresh callback to that injector so it can ask for a refresh.
 */
package com.quadarix.bobblesdk.cre_ui.data

import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.CategoryDataSource
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId

internal class CreItemDataSource(
    private val addOnsUseCase: ItemInjector
) : CategoryDataSource<CreCategory>() {
    override fun setRefreshCallback(callback: RefreshCallback) {
        super.setRefreshCallback(callback)
        // The superclass stores the callback first, then the injector receives it wrapped in its
        // own Callback type.
        addOnsUseCase.onAttachCallback(RefreshCallbackWrapper(callback))
    }

    override suspend fun loadCategories(categoryList: List<CreCategory>): Map<CategoryId, Map<Int, Any>> {
        return addOnsUseCase.getItems(categoryList)
    }

}
