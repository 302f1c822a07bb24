/*
 * Binds the "view more" button row of a category. init sizes and styles the button from
 * DisplayConfig. bind wires the click and impression callbacks to the current item and switches
 * the button's label and loader by LoadMoreState. boundItem is the only state kept across binds:
 * it lets bind call root.reset() only when the vsCategoryId changes, not when the same category is
 * rebound with a new state.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.lorlemex.keyboard.R.dimen as CreDimens
import com.lorlemex.keyboard.R.id as CreIds
import com.lorlemex.keyboard.R.string as CreStrings
import com.quadarix.bobblesdk.cre_ui.databinding.ViewMoreBinding
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadMoreState

internal class ViewMoreViewHolder(
    binding: ViewMoreBinding,
    displayConfig: ContentRecommendationView.DisplayConfig,
    private val viewMoreClicked: (ListItem.ViewMoreItem) -> Unit,
    private val viewMoreViewed: (ListItem.ViewMoreItem) -> Unit
) : BindingViewHolder<ViewMoreBinding>(binding) {

    private var boundItem: ListItem.ViewMoreItem? = null

    init {
        // -1f keeps the layout's own width; any other value is cut to whole pixels, so 120.7f
        // becomes 120.
        if (displayConfig.viewMoreButtonWidth != -1f) {
            binding.viewMoreBtn.layoutParams.width = displayConfig.viewMoreButtonWidth.toInt()
        }
        applyButtonStyle(displayConfig.viewMoreStrokeColor, displayConfig.viewMoreButtonColor)
        binding.viewMoreBtn.setTextColor(displayConfig.primaryColor)
    }

    private fun onViewMoreClick(mergedListItem: ListItem.ViewMoreItem, view: View) {
        viewMoreClicked.invoke(mergedListItem)
    }

    private fun applyButtonStyle(strokeColor: Int, buttonColor: Int) {
        val drawable = binding.viewMoreBtn.background
        // Returns without change unless the background is a LayerDrawable whose backgroundLayer
        // layer is a GradientDrawable.
        val backgroundDrawable = if (drawable is LayerDrawable) {
            drawable.findDrawableByLayerId(CreIds.backgroundLayer) as? GradientDrawable
        } else {
            null
        } ?: return
        // The stroke width comes from a dimension resource, cut to whole pixels.
        backgroundDrawable.setStroke(
            binding.root.context.resources.getDimension(CreDimens.viewMoreStrokeWidth).toInt(),
            strokeColor
        )
        backgroundDrawable.setColor(buttonColor)
    }

    fun bind(mergedListItem: ListItem.ViewMoreItem) {
        with(binding) {
            viewMoreBtn.setOnClickListener { view ->
                onViewMoreClick(
                    mergedListItem,
                    view
                )
            }
            // A different category is bound: reset the impression tracking
            if (boundItem?.vsCategoryId != mergedListItem.vsCategoryId) {
                root.reset()
            }
            // This is stored after the comparison, so the next bind compares against this item. On
            // the first bind boundItem is null, which always differs, so reset runs.
            boundItem = mergedListItem
            // The callback is replaced on every bind so the impression reports the item bound now.
            root.setOnImpression { viewMoreViewed.invoke(mergedListItem) }
            when (mergedListItem.state) {
                LoadMoreState.IDLE -> {
                    loader.isGone = true
                    viewMoreBtn.setText(CreStrings.viewMore)
                }
                LoadMoreState.LOADING -> {
                    // LOADING clears the label so only the loader shows. IDLE and ERROR both set a
                    // label again, so leaving LOADING always restores text.
                    viewMoreBtn.text = null
                    loader.isVisible = true
                }
                LoadMoreState.ERROR -> {
                    loader.isGone = true
                    viewMoreBtn.setText(CreStrings.viewMoreError)
                }
            }
        }
    }
}
