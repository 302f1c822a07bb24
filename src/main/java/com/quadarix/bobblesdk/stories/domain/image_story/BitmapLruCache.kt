package com.quadarix.bobblesdk.stories.domain.image_story

import android.graphics.Bitmap

/**
 * Size-bounded cache of Id -> Bitmap that evicts the eldest entry, with basic utilities
 */
internal class BitmapLruCache(private val poolSize: Int) : LinkedHashMap<Int, Bitmap>(poolSize) {

    /**
     * Recycles every cached bitmap before clearing, so none of them may be drawn after this call.
     */
    fun recycleAll() {
        for (entry in entries) {
            entry.value.recycle()
        }

        clear()
    }

    /**
     * Insertion order is kept, so the oldest added entry goes once a put makes size exceed
     * poolSize.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, Bitmap>?): Boolean {
        if (size > poolSize)
            return true
        else
            return false
    }
}
