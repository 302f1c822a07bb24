package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.view.ViewGroup
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_ui.databinding.ItemInjectorBinding
import com.quadarix.bobblesdk.cre_ui.interfaces.ItemInjectorAdapter

/**
 * Wraps a holder created by an external injector adapter inside a card layout. The private
 * constructor forces creation through the factory, which inflates the card, asks the adapter for
 * an inner holder parented to the card background and stores it. Binding then forwards position,
 * item and payloads to the adapter with that inner holder.
 */
internal class InjectorViewHolder private constructor(
  binding: ItemInjectorBinding,
  private val injectorAdapter: ItemInjectorAdapter
) : BindingViewHolder<ItemInjectorBinding>(binding) {

  // Holder created by the injector adapter inside the card background
  private var innerHolder: BindingViewHolder<*>? = null

  /**
   * Does nothing if no inner holder was stored. Otherwise the adapter binds its own holder with
   * the same position and payloads.
   */
  fun bindItem(position: Int, item: Any, payloads: List<Any>) {
    innerHolder?.let { injectorAdapter.onBindViewHolder(it, position, item, payloads) }
  }

  /**
   * This factory is the only way to build the holder, because the constructor is private.
   */
  companion object Factory {
    fun create(
      viewType: Int,
      parent: ViewGroup,
      itemInjectorAdapter: ItemInjectorAdapter
    ): InjectorViewHolder {
      val binding = ItemInjectorBinding.inflate(parent.layoutInflater, parent, false)
      val viewHolder = InjectorViewHolder(binding, itemInjectorAdapter)
      // The inner holder is stored before the holder is returned, so the first bindItem call
      // already has a target.
      viewHolder.innerHolder = itemInjectorAdapter.onCreateViewHolder(
          viewType,
          binding.cardBg,
          true
      )
      return viewHolder
    }
  }
}
