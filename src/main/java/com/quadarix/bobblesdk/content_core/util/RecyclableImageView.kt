/*
 * Pools GlideImageView instances for reuse and creates new ones from the parent's context. Every
 * view is accepted for recycling, and onViewRecycled runs both when a view is recycled and when it
 * is destroyed.
 */
package com.quadarix.bobblesdk.content_core.util

import android.view.ViewGroup

import com.quadarix.bobblesdk.content_core.views.GlideImageView

class RecyclableImageView(poolSize: Int) : ViewRecyclerPool<GlideImageView>(poolSize) {

    override fun canRecycle(view: GlideImageView): Boolean = true

    override fun onRecycled(view: GlideImageView) {
        view.onViewRecycled()
    }

    override fun onCreateView(parent: ViewGroup): GlideImageView = GlideImageView(parent.context)

    override fun onDestroyed(view: GlideImageView) {
        view.onViewRecycled()
    }
}
