/*
 * Decides whether two content rows match, using the content id for row identity and whole-item
 * equality for content.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.diffutil

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback

internal class ContentDiffCallback : VerticalScrollDiffCallback.ItemComparator<ListItem.ContentItem>() {
  override fun isSameItem(oldItem: ListItem.ContentItem, newItem: ListItem.ContentItem): Boolean {
    // Safe casts turn any non-BobbleContent item into null, so two such items compare as the same
    // row.
    return (oldItem.item as? BobbleContent)?.id == (newItem.item as? BobbleContent)?.id
  }

  override fun isSameContent(oldItem: ListItem.ContentItem, newItem: ListItem.ContentItem): Boolean {
    // Contents differ only when both sides are non-null and unequal by equals; for example, X
    // versus null yields true.
    val oldContent = oldItem.item
    val newContent = newItem.item
    // A missing item on either side is treated as unchanged
    return (oldContent == null && newContent != null) || oldContent == newContent || newContent == null
  }
}
