/*
 * Shows the title of a category section. The header colour is applied once in init, and bindTitle
 * sets the text from the category's type: a fixed string for recent, the category's name for
 * remote, and the query with its first letter upper-cased for a query.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.lorlemex.keyboard.R.string as CreStrings
import com.quadarix.bobblesdk.cre_ui.databinding.TitleHeaderBinding
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RemoteCategory
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem

internal class TitleHeaderViewHolder(
    displayConfig: ContentRecommendationView.DisplayConfig,
    binding: TitleHeaderBinding
) :
    BindingViewHolder<TitleHeaderBinding>(binding) {

    init {
        binding.headerText.setTextColor(displayConfig.headerColor)
    }

    fun bindTitle(mergedListItem: ListItem.HeaderItem<CreCategory>) {
        // The title is picked by the type of the category.
        when (val category = mergedListItem.category.categoryItem) {
            is RecentCategory -> {
                binding.headerText.setText(CreStrings.recentTitle)
            }
            is RemoteCategory -> {
                binding.headerText.text = category.name
            }
            is QueryCategory -> {
                // Capitalise the first letter of the query
                binding.headerText.text = buildString {
                    // An empty query gives an empty title; otherwise "cats" becomes "Cats" and the
                    // rest is kept as typed.
                    if (category.query.isNotEmpty()) {
                        append(category.query[0].uppercaseChar())
                        append(category.query.substring(1))
                    }
                }
            }
        }
    }
}
