/*
 * Compares error or state rows in the vertical list. Rows match by state, content matches by
 * category id, and every changed pair gets a fixed marker payload.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback

internal class ItemStateDiffCallback :
  VerticalScrollDiffCallback.ItemComparator<ListItem.ErrorItem<CreCategory>>() {
  override fun isSameItem(oldItem: ListItem.ErrorItem<CreCategory>, newItem: ListItem.ErrorItem<CreCategory>): Boolean {
    // Two rows with the same state are treated as one row, even across different categories.
    return oldItem.state == newItem.state
  }

  override fun isSameContent(oldItem: ListItem.ErrorItem<CreCategory>, newItem: ListItem.ErrorItem<CreCategory>): Boolean {
    // Content counts as unchanged while the category id stays the same.
    return oldItem.vsCategoryId == newItem.vsCategoryId
  }

  /**
   * Always returns Unit, never null, whatever actually differs between the two rows.
   */
  override fun getPayload(oldItem: ListItem.ErrorItem<CreCategory>, newItem: ListItem.ErrorItem<CreCategory>): Any? {
    return Unit
  }

}
