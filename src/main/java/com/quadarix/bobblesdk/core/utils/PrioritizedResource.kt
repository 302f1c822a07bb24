package com.quadarix.bobblesdk.core.utils

import rq.x_2

internal data class PrioritizedResource(
    val url: String,
    val path: String,
    val fileName: String,
    val priority: Int,
    val range: String?,
    val library: DownloadLibrary,
    val deferred: x_2<Result<Unit>>?
) : Comparable<PrioritizedResource> {
    /**
     * Ordering uses only priority, so a smaller value sorts first and the other fields play no
     * part.
     */
    override fun compareTo(other: PrioritizedResource): Int {
        return priority.compareTo(other.priority)
    }
}
