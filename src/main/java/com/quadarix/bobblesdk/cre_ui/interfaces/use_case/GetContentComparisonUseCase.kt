/*
 * Supplies the three comparators that a vertical-scroll diff callback uses for content, header and
 * error list items; header and error items carry a CreCategory, while content items have no type
 * parameter.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollDiffCallback

interface GetContentComparisonUseCase {
    fun getItemComparison(): VerticalScrollDiffCallback.ItemComparator<ListItem.ContentItem>
    fun getHeaderComparison(): VerticalScrollDiffCallback.ItemComparator<ListItem.HeaderItem<CreCategory>>
    fun getErrorComparison(): VerticalScrollDiffCallback.ItemComparator<ListItem.ErrorItem<CreCategory>>
}
