/*
 * Compares category header rows for the vertical scrolling list. Two headers count as the same row
 * when both hold query categories with equal queries. Their content counts as equal when the
 * wrapped categories share an id.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback

internal class CategoryWrapperDiffCallback :
  VerticalScrollDiffCallback.ItemComparator<ListItem.HeaderItem<CreCategory>>() {
  override fun isSameItem(oldItem: ListItem.HeaderItem<CreCategory>, newItem: ListItem.HeaderItem<CreCategory>): Boolean {
    val oldData = oldItem.category.categoryItem
    val newData = newItem.category.categoryItem
    // Only two query categories are compared by query text; if either side is not a query category
    // the pair counts as the same row, even when the ids differ.
    return if (oldData is QueryCategory && newData is QueryCategory) {
      oldData.query == newData.query
    } else {
      true
    }
  }

  override fun isSameContent(oldItem: ListItem.HeaderItem<CreCategory>, newItem: ListItem.HeaderItem<CreCategory>): Boolean {
    val oldItemCategory = oldItem.category.categoryItem
    val newItemCategory = newItem.category.categoryItem
    // Content equality depends on id alone, so a category whose id is unchanged but whose other
    // fields changed is not redrawn.
    return oldItemCategory.id == newItemCategory.id
  }

}
