/*
 * Tells the paging diff that two items are the same when they are equal, and that their contents
 * are unchanged when their ids match.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

class ContentDiffCallback : DiffUtil.ItemCallback<BobbleContent>() {
    override fun areItemsTheSame(oldItem: BobbleContent, newItem: BobbleContent): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: BobbleContent, newItem: BobbleContent): Boolean {
        return oldItem.id == newItem.id
    }
}
