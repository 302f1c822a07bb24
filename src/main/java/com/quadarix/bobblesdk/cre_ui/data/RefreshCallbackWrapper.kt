package com.quadarix.bobblesdk.cre_ui.data

import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjector
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.CategoryDataSource

/**
 * Hands a refresh that an item injector raises on to the data source's refresh callback.
 */
internal class RefreshCallbackWrapper(
    private val callback: CategoryDataSource.RefreshCallback
) : ItemInjector.Callback {
    override fun onRefresh() {
        callback.onRefresh()
    }
}
