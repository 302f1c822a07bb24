package com.quadarix.bobblesdk.cre_ui.interfaces

import android.view.ViewGroup
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder

/**
 * Builds and binds the views of the items an [ItemInjector] adds to a content list. The list
 * adapter asks it for the span, the view type, the holder and the binding of each added item.
 */
interface ItemInjectorAdapter {

    fun isItemSpanFull(item: Any): Boolean

    fun getItemViewType(item: Any): Int

    fun onCreateViewHolder(viewType: Int, parent: ViewGroup, attachToParent: Boolean): BindingViewHolder<*>

    fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int, item: Any, payload: List<Any>)
}
