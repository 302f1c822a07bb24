/*
 * Keeps a pool of reusable card views for ViewRecyclerPool. New views are built from the parent's
 * context, and every view may be recycled. Both recycling and destruction call onViewRecycled on
 * the preview image.
 */
package com.quadarix.bobblesdk.generic_content_card.view

import android.view.ViewGroup
import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool

class GenericCardContentViewPool(poolSize: Int) :
    ViewRecyclerPool<GenericCardContentView>(poolSize) {
    override fun onCreateView(parent: ViewGroup): GenericCardContentView {
        return GenericCardContentView(parent.context)
    }

    override fun onRecycled(view: GenericCardContentView) {
        view.previewImage.onViewRecycled()
    }

    override fun onDestroyed(view: GenericCardContentView) {
        view.previewImage.onViewRecycled()
    }

    override fun canRecycle(view: GenericCardContentView): Boolean {
        return true
    }

}
