/*
 * A grid layout manager that catches IndexOutOfBoundsException thrown while laying out children,
 * printing it instead of crashing, and turns off predictive item animations.
 */
package com.lorlemex.keyboard.content.common

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentGridLayoutManager : GridLayoutManager {

    constructor(context: Context?, spanCount: Int) : super(context, spanCount)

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
