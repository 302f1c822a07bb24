package com.quadarix.bobblesdk.content.executor

import kotlinx.coroutines.Dispatchers

internal object ContentExecutor {

    /** Sticker creation (resource files and bitmaps): at most 2 at a time. */
    val dispatcher = Dispatchers.IO.limitedParallelism(2)
}
