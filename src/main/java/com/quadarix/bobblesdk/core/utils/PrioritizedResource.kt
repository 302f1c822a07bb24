/*
 * Holds one download request (URL, target path and file, optional range, library and optional
 * deferred) and orders requests by priority.
 */
package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.CompletableDeferred

internal data class PrioritizedResource(
    val url: String,
    val path: String,
    val fileName: String,
    val priority: Int,
    val range: String?,
    val library: DownloadLibrary,
    val deferred: CompletableDeferred<Result<Unit>>?
) : Comparable<PrioritizedResource> {
    override fun compareTo(other: PrioritizedResource): Int {
        // Lower priority values sort first, e.g. 1 before 5.
        return priority.compareTo(other.priority)
    }
}
