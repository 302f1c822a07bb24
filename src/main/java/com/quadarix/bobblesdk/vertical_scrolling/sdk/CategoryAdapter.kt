/*
 * Base RecyclerView adapter whose list lives in a lazily built AsyncListDiffer. submitList hands
 * new lists to the differ, and the item count and lookups read the differ's current list. Binding
 * goes through the payload overload, which reports the position to the pagination callbacks before
 * calling the subclass's bindItem. Error and view-more actions are forwarded to the same
 * callbacks.
 */
package com.quadarix.bobblesdk.vertical_scrolling.sdk

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem

/**
 * CategoryAdapter
 *
 * Adapter whose items are [ListItem]s held by an [AsyncListDiffer].
 */
internal abstract class CategoryAdapter<CATEGORY>(
    private val diffUtilItemCallback: VerticalScrollDiffCallback<CATEGORY>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var callbacks: VerticalScrollingPagination<CATEGORY>? = null
    abstract fun bindItem(
        holder: RecyclerView.ViewHolder,
        item: ListItem,
        position: Int,
        payloads: MutableList<Any>
    )

    final override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Runs before binding, even when the position has no item.
        callbacks?.onBind(position)
        // getOrNull skips binding for an index outside the current list.
        getItem(position)?.let {
            bindItem(holder, it, position, payloads)
        }
    }

    fun showError(error: ListItem.ErrorItem<CATEGORY>) {
        callbacks?.onRetryClicked(error)
    }

    fun showViewMore(viewMore: ListItem.ViewMoreItem) {
        callbacks?.onViewMoreClick(viewMore)
    }

    private val asyncListDiffer by lazy {
        AsyncListDiffer(this, diffUtilItemCallback)
    }

    /**
     * submit a list of [ListItem] for the differ to compute the difference
     */
    fun submitList(list: List<ListItem>, callback: (() -> Unit)?) {
        // A given callback runs once the differ commits the list; null passes no commit callback.
        asyncListDiffer.submitList(
            list,
            if (callback != null) Runnable { runCallback(callback) } else null
        )
    }

    private fun runCallback(callback: () -> Unit) {
        callback.invoke()
    }

    final override fun getItemCount(): Int {
        return asyncListDiffer.currentList.size
    }

    fun getItem(index: Int): ListItem? {
        return asyncListDiffer.currentList.getOrNull(index)
    }

    /**
     * Stays empty because RecyclerView calls the final payload overload above instead.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
