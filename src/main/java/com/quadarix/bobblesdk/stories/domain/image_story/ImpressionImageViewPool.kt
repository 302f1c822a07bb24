/*
 * Supplies ImpressionImageViews to a ViewRecyclerPool of the given size. Each view is built from
 * the parent's context, and recycle is called on it both when it is recycled and when it is
 * destroyed.
 */
package com.quadarix.bobblesdk.stories.domain.image_story

import android.view.ViewGroup

import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool
import com.quadarix.bobblesdk.core.views.ImpressionImageView

internal class ImpressionImageViewPool(poolSize: Int) :
    ViewRecyclerPool<ImpressionImageView>(poolSize) {
        override fun onCreateView(parent: ViewGroup): ImpressionImageView =
            ImpressionImageView(parent.context)

        override fun onRecycled(view: ImpressionImageView) {
            view.recycle()
        }

        override fun onDestroyed(view: ImpressionImageView) {
            view.recycle()
        }

        /**
         * Every view is accepted for reuse.
         */
        override fun canRecycle(view: ImpressionImageView): Boolean = true
    }
