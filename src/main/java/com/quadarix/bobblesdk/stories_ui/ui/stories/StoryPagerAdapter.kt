/*
 * Feeds a ViewPager2 with one VerticalStoryPlayerFragment per stored story. addStories appends to
 * the list and notifies the inserted range. createFragment gives each fragment its story, the
 * current listener and a provider that reads the list at that position. The listener is copied
 * into each fragment when it is created, so fragments created before setListener keep the earlier
 * value.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.stories_ui.ui.views.StoryPlayerView
import com.quadarix.bobblesdk.stories_ui.ui.views.VerticalStoryPlayerFragment

internal class StoryPagerAdapter(
    fa: Fragment,
    private val renderingContext: ContentRenderingContext
) : FragmentStateAdapter(fa) {

    /**
     * Only addStories changes this list, and only by appending, so positions captured in fragments
     * keep pointing at the same story.
     */
    private val stories = arrayListOf<Story>()

    private var playerListener: StoryPlayerView.PlayerListener? = null

    fun addStories(list: List<Story>) {
        // New stories take positions from the old count onward. With 3 stored and 2 added,
        // positions 3 and 4 are notified as inserted.
        val count = stories.count()
        stories.addAll(list)
        notifyItemRangeInserted(count, list.count())
    }

    fun setListener(listener: StoryPlayerView.PlayerListener) {
        playerListener = listener
    }

    private var placeholderPending = 0

    override fun createFragment(position: Int): Fragment {
        if (placeholderPending != 0 && position == 0) {
            placeholderPending = 0
            return Fragment()
        }
        return VerticalStoryPlayerFragment().also {
            it.currentStory = stories[position]
            it.playerListener = playerListener
            // The provider reads the list again on each call rather than holding the story.
            it.storyProvider = { stories[position] }
        }
    }

    override fun getItemCount() = stories.count()

}
