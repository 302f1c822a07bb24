/*
 * Binds stories into story views, rendering only Story.VerticalStory items. Each rendered item
 * receives the adapter's shared renderingContext and its content metadata with the loader turned
 * off. A tap reports the row's position rather than the story. DiffUtil compares items only by id.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories_ui.databinding.ItemVerticalStoryBinding

class VerticalStoriesAdapter(
    val onClick: (Int) -> Unit,
    val renderingContext: ContentRenderingContext,
) : ListAdapter<Story, VerticalStoriesAdapter.VerticalStoryViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: VerticalStoryViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalStoryViewHolder {
        val binding = ItemVerticalStoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VerticalStoryViewHolder(binding)
    }

    inner class VerticalStoryViewHolder(private val binding: ItemVerticalStoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Story) {
            // Other Story kinds are given no content and no click listener here.
            if (item is Story.VerticalStory) {
                binding.storyView.contentRenderingContext = renderingContext
                // The metadata object is changed in place, so the item itself keeps showLoader set
                // to false after binding.
                item.contentMetadata?.showLoader = false
                binding.storyView.setContent(item.bobbleStory, item.contentMetadata)
                binding.root.setOnClickListener {
                    // layoutPosition is read when the tap happens, so it gives the row's current
                    // position even if items moved after binding.
                    onClick.invoke(layoutPosition)
                }
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Story>() {
            override fun areItemsTheSame(oldItem: Story, newItem: Story): Boolean {
                return oldItem.id == newItem.id
            }

            // Contents are judged by id as well, so a story keeping its id is never rebound by a
            // list update even if its content changed.
            override fun areContentsTheSame(oldItem: Story, newItem: Story): Boolean {
                return oldItem.id == newItem.id
            }

        }
    }
}
