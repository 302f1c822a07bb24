/*
 * Compares pairs of ListItem values for RecyclerView's DiffUtil by checking the kind of both items
 * and handing same-kind pairs to a comparator for that kind. Identity checks (areItemsTheSame)
 * call each comparator's isSameContent, content checks (areContentsTheSame) call its isSameItem,
 * and change payloads come from getPayload. Header, error and view-more items use private lazily
 * built comparators when none is passed in. Add-on items with no comparator count as equal in both
 * checks and give no payload. Content items always use the comparator the caller must supply.
 */
package com.quadarix.bobblesdk.vertical_scrolling.sdk

import androidx.recyclerview.widget.DiffUtil
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem.AddOnItem
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem.ContentItem
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem.ErrorItem
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem.HeaderItem
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem.ViewMoreItem

/**
 * CATEGORY is only the type argument of header and error items; itemComparison is the one
 * constructor argument without a default.
 */
class VerticalScrollDiffCallback<CATEGORY>(
    private val itemComparison: ItemComparator<ContentItem>,
    private val headerComparison: ItemComparator<HeaderItem<CATEGORY>>? = null,
    private val addOnComparison: ItemComparator<AddOnItem>? = null,
    private val viewMoreComparison: ItemComparator<ViewMoreItem>? = null,
    private val errorComparison: ItemComparator<ErrorItem<CATEGORY>>? = null,
): DiffUtil.ItemCallback<ListItem>()
{
    /**
     * DiffUtil asks this only for pairs that areItemsTheSame has already matched, and a true
     * result means the row is not rebound.
     */
    override fun areContentsTheSame(
        oldItem: ListItem,
        newItem: ListItem
    ): Boolean {
        // Items of different kinds fall back to comparing their category ids
        return when(oldItem){
            is ViewMoreItem -> when(newItem){
                is ViewMoreItem -> (viewMoreComparison ?: viewMoreDefault).isSameItem(oldItem, newItem)
                else -> oldItem.vsCategoryId == newItem.vsCategoryId
            }
            is ContentItem -> when(newItem){
                is ContentItem -> itemComparison.isSameItem(oldItem, newItem)
                else -> oldItem.vsCategoryId == newItem.vsCategoryId
            }
            is HeaderItem<*> -> when(newItem){
                is HeaderItem<*> -> (headerComparison ?: headerDefault)
                    .isSameItem(oldItem as HeaderItem<CATEGORY>, newItem as HeaderItem<CATEGORY>)
                else -> oldItem.vsCategoryId == newItem.vsCategoryId
            }
            is AddOnItem -> when(newItem){
                is AddOnItem -> addOnComparison?.isSameItem(oldItem, newItem) ?: true
                else -> oldItem.vsCategoryId == newItem.vsCategoryId
            }
            is ErrorItem<*> -> when(newItem){
                is ErrorItem<*> -> (errorComparison ?: errorDefault).isSameItem(oldItem as ErrorItem<CATEGORY>, newItem as ErrorItem<CATEGORY>)
                else -> oldItem.vsCategoryId == newItem.vsCategoryId
            }
            else -> oldItem.vsCategoryId == newItem.vsCategoryId
        }
    }

    /**
     * Pairs of different kinds never match here, so a change of kind at a position is treated as
     * one removal plus one insertion.
     */
    override fun areItemsTheSame(
        oldItem: ListItem,
        newItem: ListItem
    ): Boolean {
        // A content pair must agree on vsCategoryId and categoryIndex before the comparator is
        // asked. For example, old index 3 and new index 4 in the same category give false without
        // calling itemComparison.
        return when(oldItem){
            is ViewMoreItem -> when(newItem){
                is ViewMoreItem -> (viewMoreComparison ?: viewMoreDefault).isSameContent(oldItem, newItem)
                else -> false
            }
            is ContentItem -> when(newItem){
                is ContentItem -> oldItem.vsCategoryId == newItem.vsCategoryId
                        && oldItem.categoryIndex == newItem.categoryIndex
                        && itemComparison.isSameContent(oldItem, newItem)
                else -> false
            }
            is HeaderItem<*> -> when(newItem){
                is HeaderItem<*> -> (headerComparison ?: headerDefault)
                    .isSameContent(oldItem as HeaderItem<CATEGORY>, newItem as HeaderItem<CATEGORY>)
                else -> false
            }
            is AddOnItem -> when(newItem){
                is AddOnItem -> addOnComparison?.isSameContent(oldItem, newItem) ?: true
                else -> false
            }
            is ErrorItem<*> -> when(newItem){
                is ErrorItem<*> -> (errorComparison ?: errorDefault).isSameContent(
                    oldItem as ErrorItem<CATEGORY>,
                    newItem as ErrorItem<CATEGORY>
                )
                else -> false
            }
            else -> false
        }
    }

    /**
     * DiffUtil calls this when the items matched but their contents differ. A null result asks the
     * adapter for a full rebind instead of a partial one.
     */
    override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? {
        return when(oldItem){
            is ViewMoreItem -> when(newItem){
                is ViewMoreItem -> (viewMoreComparison ?: viewMoreDefault).getPayload(oldItem, newItem)
                else -> null
            }
            is ContentItem -> when(newItem){
                is ContentItem -> itemComparison.getPayload(oldItem, newItem)
                else -> null
            }
            is HeaderItem<*> -> when(newItem){
                is HeaderItem<*> -> (headerComparison ?: headerDefault)
                    .getPayload(oldItem as HeaderItem<CATEGORY>, newItem as HeaderItem<CATEGORY>)
                else -> null
            }
            is AddOnItem -> when(newItem){
                is AddOnItem -> addOnComparison?.getPayload(oldItem, newItem)
                else -> null
            }
            is ErrorItem<*> -> when(newItem){
                is ErrorItem<*> -> (errorComparison ?: errorDefault).getPayload(oldItem as ErrorItem<CATEGORY>, newItem as ErrorItem<CATEGORY>)
                else -> null
            }
            else -> null
        }
    }

    /**
     * Each subclass gives a check for each kind. The outer callback calls isSameContent for
     * identity, isSameItem for equal contents and getPayload for partial updates.
     */
    abstract class ItemComparator<T>{
        abstract fun isSameItem(oldItem: T, newItem: T): Boolean
        abstract fun isSameContent(oldItem: T, newItem: T): Boolean
        /**
         * The default of null means that, unless a subclass overrides this, every changed item is
         * fully rebound.
         */
        open fun getPayload(oldItem: T, newItem: T): Any? = null
    }

    private class HeaderComparator<C>: ItemComparator<HeaderItem<C>>() {
        /**
         * Returning true means that two matched headers always count as having equal contents, so
         * the default never rebinds a header that stays in place.
         */
        override fun isSameItem(oldItem: HeaderItem<C>, newItem: HeaderItem<C>) =  true
        /**
         * Headers are matched by the categoryId of their category object.
         */
        override fun isSameContent(oldItem: HeaderItem<C>, newItem: HeaderItem<C>) =
            oldItem.category.categoryId == newItem.category.categoryId
    }

    private class ErrorComparator<C>: ItemComparator<ErrorItem<C>>(){
        /**
         * Matched error rows count as changed only when their state differs.
         */
        override fun isSameItem(oldItem: ErrorItem<C>, newItem: ErrorItem<C>) = oldItem.state == newItem.state
        /**
         * Error rows are matched by vsCategoryId, so there is at most one error identity per
         * category.
         */
        override fun isSameContent(oldItem: ErrorItem<C>, newItem: ErrorItem<C>) = oldItem.vsCategoryId == newItem.vsCategoryId
    }

    private class ViewMoreComparator: ItemComparator<ViewMoreItem>(){
        /**
         * A view-more row that stays in place is rebound only when its state changes.
         */
        override fun isSameItem(oldItem: ViewMoreItem, newItem: ViewMoreItem) = oldItem.state == newItem.state
        override fun isSameContent(oldItem: ViewMoreItem, newItem: ViewMoreItem) =
            oldItem.vsCategoryId == newItem.vsCategoryId
    }

    // Defaults used when no comparator is supplied for a kind of item
    private val headerDefault by lazy { HeaderComparator<CATEGORY>() }
    /**
     * By lazy builds each default only on its first access, so a default whose kind has a supplied
     * comparator is never created.
     */
    private val errorDefault by lazy { ErrorComparator<CATEGORY>() }
    private val viewMoreDefault by lazy { ViewMoreComparator() }
}
