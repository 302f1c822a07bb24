/*
 * Mirrors three share values from ContentShareDataStore into in-memory properties and bumps the
 * stored counters when the content UI reports a share. The first access to the object starts
 * collectors on the core application scope and registers share callbacks on the content UI config.
 * The notify functions write only to the store; the cached properties change later, when the
 * collectors see the new values.
 */
package com.quadarix.bobblesdk.content_core.sdk

import com.quadarix.bobblesdk.content_core.util.ContentShareDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleContentUiConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ContentShareTracker {
    /**
     * Stays zero until the collector's first value arrives, and is also zero whenever the store
     * holds null.
     */
    var dailyContentShareCount: Long = 0L
        private set

    var lastContentShareDate: String? = null
        private set

    var totalContentShareCount: Long = 0L
        private set

    /**
     * One lock covers both counters, so the read-then-write in both notify functions never
     * interleaves and two quick shares cannot both read the same value.
     */
    private val shareCountMutex = Mutex()

    init {
        BobbleCoreSDK.let {
            /**
             * Keeps the cached share values in sync with the data store
             */
            it.applicationScope.launch {
                launch {
                    ContentShareDataStore.totalContentShareCount.getFlow().collectLatest {
                        totalContentShareCount = it ?: 0
                    }
                }
                launch {
                    ContentShareDataStore.dailyContentShareCount.getFlow().collectLatest {
                        dailyContentShareCount = it ?: 0
                    }
                }
                launch {
                    ContentShareDataStore.lastContentShareDate.getFlow().collectLatest {
                        lastContentShareDate = it
                    }
                }
            }
            val contentUiConfig: BobbleContentUiConfig? = it.config.contentUiConfig
            // Callbacks are set only if a content UI config exists when the object is first used;
            // otherwise shares reported by the UI are not counted.
            contentUiConfig?.onContentShare = {
                notifyContentShared()
            }
            contentUiConfig?.onLinkShare = {
                notifyLinkShared()
            }
        }
    }

    internal fun notifyContentShared(): Job = BobbleCoreSDK.applicationScope.launch {
        // The next value is read from the store one share at a time, so each share adds one;
        // a stored 4 becomes 5.
        shareCountMutex.withLock {
            val stored = ContentShareDataStore.totalContentShareCount.getFlow().first() ?: 0L
            ContentShareDataStore.totalContentShareCount.put(stored + 1)
        }
    }

    /**
     * The returned Job lets a caller wait until the stored daily count has been written.
     */
    internal fun notifyLinkShared(): Job = BobbleCoreSDK.applicationScope.launch {
        shareCountMutex.withLock {
            val stored = ContentShareDataStore.dailyContentShareCount.getFlow().first() ?: 0L
            ContentShareDataStore.dailyContentShareCount.put(stored + 1)
        }
    }
}
