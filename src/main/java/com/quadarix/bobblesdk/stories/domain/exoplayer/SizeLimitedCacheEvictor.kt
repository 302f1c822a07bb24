/*
 * Keeps an ExoPlayer cache within a byte limit by evicting the least recently used spans. Span
 * callbacks maintain an ordered set of spans and a running total of their lengths. When a span is
 * added, or a file of known length is about to be written, the oldest spans are removed through
 * the cache until the total fits. The eviction loop relies on the cache calling onSpanRemoved for
 * each removal, which shrinks both the set and the total.
 */
package com.quadarix.bobblesdk.stories.domain.exoplayer

import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.CacheSpan
import java.util.TreeSet

/**
 * Evicts the least recently touched spans whenever the cache grows beyond [maxBytes].
 */
class SizeLimitedCacheEvictor(private var maxBytes: Long) : CacheEvictor {

    private var currentSize = 0L
    private var leastRecentlyUsed: TreeSet<CacheSpan> = TreeSet { lhs, rhs -> compare(lhs, rhs) }

    /**
     * Orders spans by last touch time, oldest first. Ties fall back to CacheSpan's own ordering,
     * so distinct spans with equal timestamps are not dropped as duplicates by the TreeSet.
     */
    private fun compare(lhs: CacheSpan, rhs: CacheSpan): Int {
        val lhsTimestamp = lhs.lastTouchTimestamp
        val rhsTimestamp = rhs.lastTouchTimestamp
        if (lhsTimestamp - rhsTimestamp == 0L) {
            return lhs.compareTo(rhs)
        }
        return if (lhsTimestamp < rhsTimestamp) -1 else 1
    }

    override fun onSpanAdded(cache: Cache, span: CacheSpan) {
        leastRecentlyUsed.add(span)
        currentSize += span.length
        evictCache(cache, 0L)
    }

    override fun onSpanTouched(cache: Cache, oldSpan: CacheSpan, newSpan: CacheSpan) {
        // A touch replaces the span, so it is re-inserted with its new timestamp and moves to the
        // newest end of the order.
        onSpanRemoved(cache, oldSpan)
        onSpanAdded(cache, newSpan)
    }

    override fun onStartFile(cache: Cache, key: String, position: Long, length: Long) {
        if (length != -1L) {
            evictCache(cache, length)
        }
    }

    override fun onSpanRemoved(cache: Cache, span: CacheSpan) {
        leastRecentlyUsed.remove(span)
        currentSize -= span.length
    }

    fun evictCache(cache: Cache, requiredSpace: Long) {
        // Example: with maxBytes 100, currentSize 90 and requiredSpace 30, the oldest spans are
        // removed until currentSize is at most 70 or the set is empty.
        while (currentSize + requiredSpace > maxBytes && !leastRecentlyUsed.isEmpty()) {
            cache.removeSpan(leastRecentlyUsed.first())
        }
    }

    override fun requiresCacheSpanTouches(): Boolean {
        return true
    }

    override fun onCacheInitialized() {}

    /**
     * No eviction happens here; a lower limit takes effect at the next span addition or file
     * start.
     */
    fun updateMaxBytes(maxBytes: Long) {
        this.maxBytes = maxBytes
    }
}
