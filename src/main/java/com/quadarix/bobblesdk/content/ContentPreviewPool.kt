/*
 * Builds ContentPreviewView instances for a ViewRecyclerPool of poolSize, and resets each one
 * through onViewRecycled in both the recycle and destroy hooks.
 */
package com.quadarix.bobblesdk.content

import android.view.ViewGroup

import com.quadarix.bobblesdk.content.sdk.ContentPreviewView
import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool

class ContentPreviewPool(poolSize: Int) : ViewRecyclerPool<ContentPreviewView>(poolSize) {
    /**
     * The new view only takes the parent's Context and is not added to the parent here.
     */
    override fun onCreateView(parent: ViewGroup): ContentPreviewView {
        return ContentPreviewView(parent.context)
    }

    override fun onDestroyed(view: ContentPreviewView) {
        view.onViewRecycled()
    }

    override fun onRecycled(view: ContentPreviewView) {
        view.onViewRecycled()
    }

    /**
     * Every view passes this check regardless of its state.
     */
    override fun canRecycle(view: ContentPreviewView): Boolean {
        return true
    }
}
