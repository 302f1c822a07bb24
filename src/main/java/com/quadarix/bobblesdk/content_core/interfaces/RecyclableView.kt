package com.quadarix.bobblesdk.content_core.interfaces

/**
 * A view that is reused for other content: [onViewRecycled] drops what it shows and the work
 * started for it.
 */
interface RecyclableView {
    fun onViewRecycled()
}
