/*
 * Shows a fixed list of search trend keywords as clickable rows. Each row's background tint and
 * text colour come from the optional theme, falling back to white and black. Taps go to the
 * listener with the item and its current adapter position.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.cre_ui.databinding.TrendItemBinding
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.cre_ui.presentation.views.ContentSearchBarView

internal class SearchTrendAdapter(
  private val items: List<SearchTrend>,
  private val theme: ContentSearchBarView.Theme?,
  private val listener: (SearchTrend, Int) -> Unit,
) : RecyclerView.Adapter<SearchTrendAdapter.ViewHolder>() {

  class ViewHolder(binding: TrendItemBinding) : BindingViewHolder<TrendItemBinding>(binding)

  private fun notifyItemClicked(item: SearchTrend, holder: ViewHolder, view: View) {
    /**
     * adapterPosition is read when the click happens, so it reflects the holder's position at that
     * moment rather than at bind time. It is RecyclerView.NO_POSITION (-1) if the holder is no
     * longer bound.
     */
    listener(item, holder.adapterPosition)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = TrendItemBinding.inflate(parent.layoutInflater, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = items[position]
    holder.binding.trendText.text = item.keyword

    // The tint is applied only when the inflated layout gives trendText a background. A
    // single-colour ColorStateList tints every state the same.
    holder.binding.trendText.background?.let {
      val c = theme?.getItemBackgroundColor() ?: Color.WHITE
      DrawableCompat.setTintList(it, ColorStateList.valueOf(c))
    }

    val textColor = theme?.getTextColor() ?: Color.BLACK
    holder.binding.trendText.setTextColor(textColor)

    // The listener is replaced on every bind, so a recycled holder reports the item it currently
    // shows.
    holder.binding.trendText.setOnClickListener {
      notifyItemClicked(item, holder, it)
    }
  }

  override fun getItemCount(): Int = items.size
}
