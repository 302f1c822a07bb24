/*
 * A staggered grid layout manager that catches IndexOutOfBoundsException thrown while laying out
 * children, printing it instead of crashing, and turns off predictive item animations.
 */
package com.lorlemex.keyboard.content.common

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class WrapContentStaggeredGridLayoutManager : StaggeredGridLayoutManager {

    constructor(spanCount: Int, orientation: Int) : super(spanCount, orientation)

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * With false, RecyclerView skips the pre-layout pass used for predictive animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
