/*
 * Holds mutable content-core settings: an optional story config, a watermark integer, a share
 * callback and two flags, defaulting to null, zero or false.
 */
package com.quadarix.bobblesdk.content_core.sdk

import com.quadarix.bobblesdk.content_core.config.BobbleStoryConfig
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

class ContentCoreConfig {
    var storyConfig: BobbleStoryConfig? = null
    var seededWatermark: Int = 0
    var onContentShare: ((BobbleContent) -> Unit)? = null
    var hideOtfInEvents: Boolean = false
    var useAspectRatio: Boolean = false
}
