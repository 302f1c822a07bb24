/*
 * Persists content-share counters in a store named "content-share-text"; both counts default to
 * zero and the last share date defaults to null.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.core.prefs.BobbleDataStore

internal object ContentShareDataStore : BobbleDataStore("content-share-text") {
    val totalContentShareCount by longData("totalContentShareCount", 0L)
    val dailyContentShareCount by longData("dailyContentShareCount", 0L)
    val lastContentShareDate by stringData("lastContentShareDate", null)
}
