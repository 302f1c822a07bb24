package com.quadarix.bobblesdk.content_core.sdk

import com.quadarix.bobblesdk.content_core.util.ContentShareDataStore
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleContentUiConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

object ContentShareTracker {
    /**
     * Only the collectors below write this, so reads may lag a pending put.
     */
    var dailyContentShareCount: Long = 0L
        private set

    var lastContentShareDate: String? = null
        private set

    var totalContentShareCount: Long = 0L
        private set

    init {
        BobbleCoreSDK.let {
            /**
             * Keeps the cached share values in sync with the data store
             */
            it.applicationScope.launch {
                launch {
                    ContentShareDataStore.totalContentShareCount.getFlow().collectLatest {
                        // A missing stored value counts as 0, so the first share stores 1.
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
            // Hooks are set once, on first access of this object; with no contentUiConfig then,
            // shares go uncounted.
            contentUiConfig?.onContentShare = {
                notifyContentShared()
            }
            contentUiConfig?.onLinkShare = {
                notifyLinkShared()
            }
        }
    }

    internal fun notifyContentShared(): Job = BobbleCoreSDK.applicationScope.launch {
        // The next value comes from the cached field, which changes only when the store's flow
        // emits; a cached 4 stores 5.
        ContentShareDataStore.totalContentShareCount.put(totalContentShareCount + 1)
    }

    internal fun notifyLinkShared(): Job = BobbleCoreSDK.applicationScope.launch {
        ContentShareDataStore.dailyContentShareCount.put(dailyContentShareCount + 1)
    }
}
