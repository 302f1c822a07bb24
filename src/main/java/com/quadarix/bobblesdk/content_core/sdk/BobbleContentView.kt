package com.quadarix.bobblesdk.content_core.sdk

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Reusable Content View for rendering and interacting with content.
 *
 * This view is designed to be reusable in RecyclerViews or other view
 * containers where views are frequently recycled.
 *
 * Example usage:
 * ```
 * val contentView = BobbleContentView(context)
 * contentView.setContent(content, metadata)
 * contentView.setContentClickListener { result ->
 *     result.onSuccess { output ->
 *         // Handle content output
 *     }
 * }
 * ```
 */
class BobbleContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RecyclableView {
    /**
     * Click exports run here, so they are cancelled when the view leaves the window but survive
     * recycling.
     */
    private var detachScope = MainScope()
    /**
     * Work started here is cancelled on each recycle and each new setContent call, because both
     * call onViewRecycled.
     */
    val recycleAbleScope = MainScope()
    private var renderingContext: ContentRenderingContext? = null
    
    /**
     * The current content rendering context used for rendering.
     */
    var contentRenderingContext: ContentRenderingContext
        get() = renderingContext ?: throw Exception("ContentRenderingInstance cannot be null")
        set(value) {
            renderingContext = value
        }
    private var clickJob: Job? = null
    private var content: BobbleContent? = null

    internal var metadata: ContentMetadata? = null
    /**
     * The currently set content, or null if no content has been set.
     */
    val currentContent: BobbleContent?
        get() = content

    /**
     * Optional placeholder drawable to show while content is loading.
     */
    var placeholder: Drawable? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachScope.coroutineContext.cancelChildren()
    }

    override fun onViewRecycled() {
        recycleAbleScope.coroutineContext.cancelChildren()
        renderingContext?.onViewRecycled(this)
    }

    /**
     * Sets the content to be rendered in this view.
     *
     * This method recycles the view, cancels any pending operations, and renders
     * the new content if it is supported by the current rendering context.
     *
     * @param content The content to render
     * @param metadata Optional metadata for the content
     */
    fun setContent(content: BobbleContent, metadata: ContentMetadata? = null) {
        // Cancels the previous item's work and lets the rendering context release this view before
        // the new content is bound.
        onViewRecycled()
        this.content = content
        this.metadata = metadata
        // Unsupported content leaves the view without rendering and raises no error, unlike
        // setPlayableContent.
        if (contentRenderingContext.canRender(content)) {
            contentRenderingContext.render(content, metadata, this)
        }
    }

    /**
     * Sets a click listener for this content view.
     *
     * The listener is invoked when the view is tapped and receives a [Result] containing:
     * - Success: the exported [BobbleContentOutput]
     * - Failure: Exception if no content has been set or the export failed
     *
     * @param listener The callback to invoke on view tap with the result
     */
    fun setContentClickListener(listener: (Result<BobbleContentOutput>) -> Unit) {
        setOnClickListener {
            content?.let {
                // A second tap cancels a pending export, so only the latest tap's result reaches
                // the listener.
                clickJob?.cancel()
                clickJob = detachScope.launch {
                    // The listener runs on the main thread because detachScope is a MainScope.
                    listener(contentRenderingContext.export(it, metadata))
                }
            } ?: run {
                // This failure is delivered at once, without launching a coroutine.
                listener(kotlin.Result.failure(Exception("No content has been set yet")))
            }
        }
    }

    /**
     * Sets playable content in this view.
     *
     * @param content The playable content to render
     * @param metadata Optional metadata for the content
     * @return A Flow emitting play state updates
     * @throws Exception if the content cannot be rendered by the current rendering context
     */
    fun setPlayableContent(
        content: BobbleContent,
        metadata: ContentMetadata? = null
    ): Flow<Int> {
        onViewRecycled()
        this.content = content
        this.metadata = metadata
        return if (contentRenderingContext.canRender(content)) {
            contentRenderingContext.renderPlayable(content, metadata, this)
        } else {
            throw Exception("Unsupported content type")
        }
    }

    /**
     * Pauses playback of the current playable content.
     *
     * @see setPlayableContent
     */
    fun pause() {
        // Does nothing if no rendering context has been assigned.
        renderingContext?.pause(this)
    }

    /**
     * Resumes playback of the current playable content.
     *
     * @see setPlayableContent
     */
    fun play() {
        renderingContext?.play(this)
    }
}
