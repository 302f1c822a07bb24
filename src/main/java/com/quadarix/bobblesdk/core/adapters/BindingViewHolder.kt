package com.quadarix.bobblesdk.core.adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A view holder that keeps the view binding of its item, so adapters reach the item's views
 * through [binding].
 */
open class BindingViewHolder<T : ViewBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
