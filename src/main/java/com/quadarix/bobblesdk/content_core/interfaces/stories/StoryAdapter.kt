/*
 * Defines a story renderer. onCreateView builds a ViewBinding from a parent ViewGroup, and play,
 * pause, resume and onDestroyView each act on a ViewBinding for a story. Nullable callback fields
 * let the host react to download, share, click, close, view and retry events.
 */
package com.quadarix.bobblesdk.content_core.interfaces.stories

import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.story_ads.ElviZoClickPayload

import kotlinx.coroutines.flow.Flow

abstract class StoryAdapter {
    abstract val identifier: String

    abstract fun onDestroyView(viewBinding: ViewBinding, story: Story?)

    abstract fun onCreateView(parent: ViewGroup): ViewBinding

    /**
     * Returns a Flow of Int values, or null. Because it is a suspend call, it must run inside a
     * coroutine.
     */
    abstract suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int>?

    abstract fun pause(viewBinding: ViewBinding, story: Story? = null)
    abstract fun resume(viewBinding: ViewBinding, story: Story? = null)
    /**
     * Each callback defaults to null, so an implementation must invoke it with a safe call.
     */
    var onDownload: ((story: Story) -> Unit)? = null
    var onShare: ((story: Story) -> Unit)? = null
    var onClicked: ((payload: ElviZoClickPayload) -> Unit)? = null
    var onClose: (() -> Unit)? = null
    open fun setStaticContent(viewBinding: ViewBinding, story: Story) {}
    var renderingContext : ContentRenderingContext? = null
    var onViewed: ((story: Story) -> Unit)? = null
    var retryLoading: (() -> Unit)? = null
}
