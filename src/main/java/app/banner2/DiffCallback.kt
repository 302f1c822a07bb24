/*
 * Tells the vertical-scroll list diff how to compare add-on rows. Every pair counts as the same
 * row, so only equality of the add-ons decides whether a row is redrawn.
 */
package app.banner2

import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback

class DiffCallback() :
  VerticalScrollDiffCallback.ItemComparator<ListItem.AddOnItem>() {
    override fun isSameItem(
        oldItem: ListItem.AddOnItem,
        newItem: ListItem.AddOnItem,
    ): Boolean {
        return true
    }

    override fun isSameContent(
        oldItem: ListItem.AddOnItem,
        newItem: ListItem.AddOnItem,
    ): Boolean {
        val oldAddOn = oldItem.addOn
        val newAddOn = newItem.addOn
        // Content matches only when the add-ons themselves are equal.
        return oldAddOn == newAddOn
    }
}
