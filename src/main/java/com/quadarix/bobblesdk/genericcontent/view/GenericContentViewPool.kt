/*
 * Pools GenericContentView instances: each is built from the parent's context without being added
 * to it, its preview image is released on both recycle and destroy, and every view may be
 * recycled.
 */
package com.quadarix.bobblesdk.genericcontent.view

import android.view.ViewGroup
import com.quadarix.bobblesdk.content_core.util.ViewRecyclerPool

class GenericContentViewPool(poolSize: Int) : ViewRecyclerPool<GenericContentView>(poolSize) {
    override fun onCreateView(parent: ViewGroup): GenericContentView {
        return GenericContentView(parent.context)
    }

    override fun onDestroyed(view: GenericContentView) {
        view.previewImageView.onViewRecycled()
    }

    override fun onRecycled(view: GenericContentView) {
        view.previewImageView.onViewRecycled()
    }

    override fun canRecycle(view: GenericContentView): Boolean {
        return true
    }
}
