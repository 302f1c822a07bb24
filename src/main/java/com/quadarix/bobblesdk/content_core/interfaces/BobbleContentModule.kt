/*
 * A BobbleModule exposing a content adapter and rendering contexts; by default it has no cache
 * provider and cleanCache does nothing.
 */
package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.core.interfaces.BobbleModule

abstract class BobbleContentModule : BobbleModule() {

    abstract val bobbleContentAdapter: BobbleContentAdapter

    open fun getContentCacheProvider(
        metadata: ContentCacheProvider.RequestMetadata
    ) : ContentCacheProvider? = null

    abstract fun newContentRenderingInstance(): ContentRenderingContext?

    open fun cleanCache() {
    }
}
