/*
 * Supplies BobbleStoryVideoView instances to a ViewRecyclerPool of the given size. New views are
 * inflated from the story video layout, recycling and destruction both clear the view's player,
 * and every view is accepted for recycling.
 */
package com.quadarix.bobblesdk.stories.domain.animated_non_personalised

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool
import com.quadarix.bobblesdk.stories.databinding.StoryVideoBinding

internal class StoryVideoViewPool(poolSize: Int) : ViewRecyclerPool<BobbleStoryVideoView>(poolSize) {

    override fun onCreateView(parent: ViewGroup): BobbleStoryVideoView {
        val inflater = LayoutInflater.from(parent.context)
        // The view is inflated without a parent, so attaching it is left to the caller; parent
        // only supplies the context.
        val binding = StoryVideoBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onDestroyed(view: BobbleStoryVideoView) {
        view.onViewRecycled()
    }

    override fun onRecycled(view: BobbleStoryVideoView) {
        view.onViewRecycled()
    }

    override fun canRecycle(view: BobbleStoryVideoView): Boolean {
        return true
    }

}
