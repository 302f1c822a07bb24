package com.quadarix.bobblesdk.core.utils

import kotlinx.coroutines.Dispatchers

/**
 * Dispatchers that bound how many downloads run at once.
 */
object BobbleDispatcher {

    /** Resource downloads: at most 4 at a time. */
    val download = Dispatchers.IO.limitedParallelism(4)

    /** Downloads started from workers: at most 2 at a time. */
    val downloadWork = Dispatchers.IO.limitedParallelism(2)
}
