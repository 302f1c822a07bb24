package com.quadarix.bobblesdk.content_core.util

import android.view.View
import android.view.ViewGroup

import java.util.LinkedList

/**
 * The pool holds at most poolSize detached views. The limiter separately tracks up to poolSize * 4
 * created views not currently pooled.
 */
abstract class ViewRecyclerPool<T : View>(var poolSize: Int) {

    private val viewPool: LinkedList<T> = LinkedList()
    private val viewPoolLimiter = PoolCache<T>(poolSize * 4) { onDestroyed(it) }


    private fun evictIfAboveThreshold() {
        while (viewPool.size > poolSize) {
            viewPool.remove().let(this::onDestroyed)
        }
    }

    fun clear() {
        while (viewPool.isNotEmpty()) {
            viewPool.remove().let(this::onDestroyed)
        }
        viewPoolLimiter.clear()
    }

    fun inflateView(parent: ViewGroup): T {
        // Emptying the parent first means the returned view ends up as its only child.
        recycle(parent)
        // pop takes from the head and recycle appends to the tail, so the oldest pooled view is
        // reused first and also evicted first.
        val child = if (viewPool.isNotEmpty()) viewPool.pop() else {
            val newView = onCreateView(parent)
            viewPoolLimiter.addView(newView)
            newView
        }
        parent.addView(child, 0)
        return child
    }

    fun recycle(parent: ViewGroup) {
        while (parent.childCount > 0) {
            val child = parent.getChildAt(0)
            parent.removeView(child)
            // A child that fails canRecycle or throws is dropped without onDestroyed; only the
            // failure is printed.
            runCatching {
                if (canRecycle(child as T)) {
                    viewPool.add(child)
                    // Pooled views leave the limiter so its cap cannot destroy a view waiting in
                    // the pool.
                    viewPoolLimiter.removeView(child)
                    onRecycled(child)
                }
            }.onFailure { ex ->
                ex.printStackTrace()
            }
        }
        evictIfAboveThreshold()
    }

    /**
     *  Implement this function to check if the view is safe to be recycled and you can perform
     *  any necessary checks to ensure it is so
     *
     *  @param view the view that was added to the parent view group
     *  @return if the view should be recycled and kept in the pool or forever lost
     */
    abstract fun canRecycle(view: T): Boolean

    /**
     *  A new view was created as the existing poll is empty or doesn't contain any reusable views
     *
     *  @param parent the destination viewgroup where this view is going to be added
     *  @return a view that was created and added to the lookup of recyclable views
     */
    abstract fun onCreateView(parent: ViewGroup): T

    /**
     *  The view was evicted from the pool and is garbage collected next
     */
    abstract fun onDestroyed(view: T)

    /**
     *  The view was successfully added to the pool of recyclable items
     */
    abstract fun onRecycled(view: T)

    /**
     * FIFO cap: once size exceeds cacheSize, the oldest views are destroyed first.
     */
    class PoolCache<T : View>(private val cacheSize: Int, private val destroyCallback: (T) -> Unit) {
        private val viewHolder: LinkedList<T> = LinkedList()
        fun addView(view: T) {
            viewHolder.add(view)
            if (viewHolder.size > cacheSize) {
                while (viewHolder.size > cacheSize) {
                    viewHolder.poll()?.run(destroyCallback)
                }
            }
        }

        fun clear() {
            while (viewHolder.isNotEmpty()) {
                viewHolder.poll()?.run(destroyCallback)
            }
        }

        fun removeView(removeCandidate: T?) {
            removeCandidate?.run(viewHolder::remove)
        }
    }

}
