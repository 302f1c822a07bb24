/*
 * Shrinks viewToCollapse while the user drags a scrollable view leftward, grows it back on a
 * rightward drag at scroll position 0, and snaps it either fully collapsed (width equals height)
 * or back to originalWidth. ACTION_DOWN is seen only through onIntercept from a
 * ScrollInterceptable. ACTION_MOVE in onTouch sets state and dragDistance, and onScrollChange
 * applies the left-drag shrinking. ACTION_UP posts settleAfterRelease, which leaves the snapping
 * to onFlingStopped while a fling is running. attach must be called to register these listeners
 * and detach to remove them.
 */
package com.quadarix.bobblesdk.cre_ui.utils

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.quadarix.bobblesdk.cre_ui.interfaces.ScrollInterceptable

internal class SwipeCollapseHandler(
    private val swipeAbleView: View,
    private val viewToCollapse: View
) : View.OnScrollChangeListener, View.OnTouchListener, ScrollInterceptable.OnInterceptListener {

    /**
     * Target width for expanding; it stays 0 until the view's width is read.
     */
    private var originalWidth = 0
    private var state = SwipeState.IDLE

    init {
        // If layout is still pending, the width is read on the next layout pass, and the listener
        // removes itself after that single call.
        if (!viewToCollapse.isLaidOut || viewToCollapse.isLayoutRequested) {
            viewToCollapse.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v?.removeOnLayoutChangeListener(this)
                    originalWidth = viewToCollapse.width
                }
            })
        } else {
            originalWidth = viewToCollapse.width
        }
    }

    /**
     * -1 marks that no gesture has started; it is reset on ACTION_UP.
     */
    private var downRawX = -1.0f
    private var lastRawX = 0f
    /**
     * Equals lastRawX minus rawX, so it is positive when moving left; for example, 500 to 480
     * gives 20.
     */
    private var dragDistance = 0
    private var listener: CollapseListener? = null
    private var flinging = false

    companion object {
        /**
         * A fling in progress defers snapping to onFlingStopped; the flag is cleared either way.
         */
        private fun SwipeCollapseHandler.settleAfterRelease(scrollSnapshot: SwipeState) {
            if (!flinging) finishDrag(scrollSnapshot)
            flinging = false
        }

        /**
         * Writes the animated width into the layout params; reassigning layoutParams requests a
         * new layout.
         */
        private fun SwipeCollapseHandler.applyCollapseWidth(anim: ValueAnimator) {
            viewToCollapse.layoutParams = viewToCollapse.layoutParams.apply {
                width = anim.animatedValue as Int
            }
        }

        private fun SwipeCollapseHandler.applyExpandWidth(anim: ValueAnimator) {
            viewToCollapse.layoutParams = viewToCollapse.layoutParams.apply {
                width = anim.animatedValue as Int
            }
        }
    }

    private fun finishDrag(scrollSnapshot: SwipeState) {
        // For example, with original 400 and width 380 the ratio is 0.95, so a left drag expands
        // back; with height 100 and width 120 the ratio is 1.2, so a right drag expands. IDLE
        // matches neither case and collapses.
        if (scrollSnapshot == SwipeState.DRAG_LEFT && viewToCollapse.width.toFloat() / originalWidth > 0.9
            || scrollSnapshot == SwipeState.DRAG_RIGHT && viewToCollapse.width.toFloat() / viewToCollapse.height > 1.1
        ) animateExpand() else animateCollapse()
    }

    private fun animateCollapse() {
        // Animates down to the height; the listener is told at once, not when the animation ends.
        ValueAnimator.ofInt(viewToCollapse.width, viewToCollapse.height)
            .apply {
                duration = 100
                interpolator = DecelerateInterpolator()
                addUpdateListener { applyCollapseWidth(it) }
                start()
            }
        listener?.onCollapsed()
    }

    private fun animateExpand() {
        ValueAnimator.ofInt(viewToCollapse.width, originalWidth)
            .apply {
                duration = 100
                interpolator = DecelerateInterpolator()
                addUpdateListener { applyExpandWidth(it) }
                start()
            }
        listener?.onExpanded()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The touch is never consumed here, so the view keeps scrolling normally.
        if (viewToCollapse.visibility != View.VISIBLE) return v.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {}
            MotionEvent.ACTION_MOVE -> {
                // Direction is measured against the down position, while dragDistance uses the
                // previous move.
                if (event.rawX > downRawX) {
                    state = SwipeState.DRAG_RIGHT
                    dragDistance = (lastRawX - event.rawX).toInt()
                } else if (event.rawX < downRawX) {
                    state = SwipeState.DRAG_LEFT
                    dragDistance = (lastRawX - event.rawX).toInt()
                }
                lastRawX = event.rawX
                // dragDistance is negative when moving right; for example, lastRawX 300 and rawX
                // 320 add 20 to the width, capped at originalWidth.
                if (state == SwipeState.DRAG_RIGHT && v.scrollX == 0) {
                    val lp = viewToCollapse.layoutParams
                    lp.width = (lp.width + -dragDistance).coerceAtMost(originalWidth)
                    if (lp.width == originalWidth) listener?.onExpanded()
                    viewToCollapse.layoutParams = lp
                }
            }

            MotionEvent.ACTION_UP -> {
                downRawX = -1f
                // Captured before state is reset, because the posted block runs later.
                val scrollSnapshot = state
                // Posting puts the check after this event is handled, so onFlingStarted, if raised
                // meanwhile, is seen first.
                v.post { settleAfterRelease(scrollSnapshot) }
                state = SwipeState.IDLE
            }
        }
        return v.onTouchEvent(event)
    }

    override fun onIntercept(event: MotionEvent) {
        when (event.actionMasked) {
            // Starts a gesture by recording where the finger went down.
            MotionEvent.ACTION_DOWN -> {
                state = SwipeState.IDLE
                downRawX = event.rawX
                lastRawX = downRawX
            }
        }
    }

    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Only shrinks while still wider than tall, that is, not yet collapsed.
        if (viewToCollapse.width > viewToCollapse.height) {
            if (state == SwipeState.DRAG_LEFT) {
                if (scrollX.compareTo(0) != 0) {
                    val lp = viewToCollapse.layoutParams
                    // Width is clamped between height (collapsed) and originalWidth.
                    lp.width = (viewToCollapse.width - dragDistance).coerceIn(
                        viewToCollapse.height,
                        originalWidth
                    )
                    if (lp.width == viewToCollapse.height) listener?.onCollapsed()
                    viewToCollapse.layoutParams = lp
                }

            }
        }
    }

    /**
     * Intercept events, and with them downRawX, only arrive when swipeAbleView is a
     * ScrollInterceptable.
     */
    fun attach() {
        swipeAbleView.setOnTouchListener(this)
        swipeAbleView.setOnScrollChangeListener(this)
        (swipeAbleView as? ScrollInterceptable)?.setOnInterceptTouchListener(this)
    }

    fun detach() {
        swipeAbleView.setOnTouchListener(null)
        swipeAbleView.setOnScrollChangeListener(null)
        (swipeAbleView as? ScrollInterceptable)?.setOnInterceptTouchListener(null)
    }

    fun setListener(listener: CollapseListener?) {
        this.listener = listener
    }

    override fun onFlingStarted() {
        flinging = true
    }

    override fun onFlingStopped() {
        flinging = false
        // Uses the current state, which is IDLE after ACTION_UP and so collapses the view.
        finishDrag(state)
    }

    enum class SwipeState {
        IDLE, DRAG_LEFT, DRAG_RIGHT
    }

    interface CollapseListener {
        fun onExpanded()
        fun onCollapsed()
    }
}
