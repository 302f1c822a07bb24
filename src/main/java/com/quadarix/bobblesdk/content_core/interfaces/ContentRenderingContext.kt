package com.quadarix.bobblesdk.content_core.interfaces

import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

abstract class ContentRenderingContext {
    /**
     * Package name of caller like com.google.android.keyboardgo
     * Can be null
     */
    open var packageName: String? = null

    /**
     * Caller requested screen like StickerTray/Search/SearchResult etc
     * Can be null
     */
    open var screenName: String? = null

    /**
     * Pool size of the bobble views needed
     */
    open var poolSize: Int? = null

    /**
     * Is the view going to be a part of keyboard view
     * Useful if there any interplay between Keyboard and other SDK intercepts
     */
    open var isKeyboardView: Boolean = false

    /**
     * MainScope runs on the main dispatcher. It is cancelled in dispose(), so the context can't
     * launch work afterwards.
     */
    val contextScope = MainScope()

    /**
     * Returns true if module can render this content
     */
    abstract fun canRender(content: BobbleContent): Boolean

    /**
     * 1st call of SDK
     */
    abstract suspend fun start()

    /**
     * Reset the rendering context
     */
    abstract fun clearViewPool()

    /**
     * Dispose the sdk resources
     */
    open fun dispose() {
        // The view pool is cleared before the scope is cancelled, so the clearing code still runs
        // with a live contextScope.
        clearViewPool()
        contextScope.cancel()
    }

    /**
     * Called when the content view associated with content pool is about to be shown to user and should do the initializations
     *
     * For Video animation, calling view.getRenderer().play() would do the playback start. This might be expensive, so the caller has
     * complete ability of choosing if they want the content view to draw itself
     *
     * Note: Rendering module might want to do optimisations internally and not render anything here (like audio based)
     */
    abstract fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        bobbleContentView: BobbleContentView
    )

    /**
     * Called when a bound content view should start its playback
     *
     * Note: Rendering module might want to do optimisations internally and not render anything here (like audio based)
     */
    open fun play(contentView: BobbleContentView) = Unit

    /**
     * Just stop rendering ANY playback until next render() call
     */
    open fun pause(contentView: BobbleContentView) = Unit

    /**
     * Renders the content and returns a progress [1..100] to wait for before it is ready to be rendered
     */
    open fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> = flow<Int> {
        // render() runs only when the flow is collected, not when renderPlayable() is called. Each
        // new collection renders again.
        render(content, contentMetadata, contentView)
        // The index runs 0..99, so the emitted progress is 1..100. At 500 ms per step, the default
        // reaches 100 after about 50 seconds.
        repeat(100) {
            delay(500)
            emit(it + 1)
        }
    }

    /**
     * Clear the attached content of this view and return it to content pool
     */
    abstract fun onViewRecycled(bobbleContentView: BobbleContentView)

    /**
     * Pre-download and cache anything in advance
     */
    open suspend fun preCacheContent(content: BobbleContent) = Unit

    /**
     * Render a content view with config and encode as a webP
     */
    abstract suspend fun export(content: BobbleContent, metadata: ContentMetadata? = null): Result<BobbleContentOutput>
}
