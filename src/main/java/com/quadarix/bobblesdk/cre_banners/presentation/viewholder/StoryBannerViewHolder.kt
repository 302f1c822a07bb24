/*
 * Shows a story-of-the-day banner in a RecyclerView row. Binding happens only when the item holds
 * a content story and the SDK has a stories rendering context. The story and its metadata, set to
 * fit the view, go to the content view, and the row's click builds a URL from the prefix and the
 * story id and sends it with a CarouselEvents to the caller's callback.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.cre_banners.databinding.ContentBannerBinding
import com.quadarix.bobblesdk.cre_banners.domain.entity.BannerContent.SotdContent
import com.quadarix.bobblesdk.cre_banners.domain.entity.CarouselEvents
import com.quadarix.bobblesdk.cre_banners.sdk.ContentBannersSdk

internal class StoryBannerViewHolder(private val binding: ContentBannerBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Joined with the story id to form the click URL; for example, id 42 gives "story/sotd?id=42".
     */
    private val storyUrlPrefix = "story/sotd?id="

    fun bind(storyItem: SotdContent, onStoryBannerClick: ((String, CarouselEvents) -> Unit)?) {
        if (storyItem.data is Story.ContentStory) {
            // With no rendering context, bind returns before touching the view or the click
            // listener, so both stay as they were.
            val renderingContext = ContentBannersSdk.storiesRenderingContext ?: return
            binding.contentView.contentRenderingContext = renderingContext
            val metadata = storyItem.data.contentMetadata
            // If the story has no metadata, fitXY is skipped and null is passed to setContent.
            metadata?.fitXY = true
            binding.contentView.setContent(storyItem.data.bobbleStory, metadata)
            binding.root.setOnClickListener {
                dispatchClick(onStoryBannerClick = onStoryBannerClick, storyItem = storyItem,this@StoryBannerViewHolder,it)
            }

        }
    }

    private fun dispatchClick(
        onStoryBannerClick: ((String, CarouselEvents) -> Unit)?,
        storyItem: SotdContent,
        holder: StoryBannerViewHolder,
        view: View?,
    ) {
        // With a null callback, a click does nothing; the event carries the same id as the URL,
        // with ctaType "sotd".
        onStoryBannerClick?.invoke(
            holder.storyUrlPrefix + "${storyItem.data.id}",
            CarouselEvents(
                storyId = "${storyItem.data.id}",
                ctaType = "sotd"
            )
        )
    }


}
