/*
 * A player view for story videos that hides the playback controls and keeps the shown frame when
 * its player is reset. Recycling detaches the player so the view can be reused.
 */
package com.quadarix.bobblesdk.stories.domain.animated_non_personalised

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import com.quadarix.bobblesdk.stories.R.attr as StoriesAttrRes

internal class BobbleStoryVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StyledPlayerView(context, attrs, StoriesAttrRes.styleAttr), RecyclableView {

    init {
        setUseController(false)
        setKeepContentOnPlayerReset(true)
    }

    override fun onViewRecycled() {
        player = null
    }
}
