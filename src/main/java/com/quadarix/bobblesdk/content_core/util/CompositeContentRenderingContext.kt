/*
 * Routes content work to a list of rendering contexts, picking the first one whose canRender
 * accepts the content. Per-content calls such as render, renderPlayable, preCacheContent, export,
 * pause and play go to that single match, so list order sets priority. Lifecycle calls and the
 * three settings are forwarded to every context. The view-based calls pick a context from the
 * view's currentContent and do nothing when it is null.
 */
package com.quadarix.bobblesdk.content_core.util

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentView
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Order matters: if two contexts both accept the same content, only the earlier one ever handles
 * it here.
 */
class CompositeContentRenderingContext(
    private val renderingContexts: List<ContentRenderingContext>
) : ContentRenderingContext() {
    override fun render(
        content: BobbleContent,
        metadata: ContentMetadata?,
        contentView: BobbleContentView
    ) {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                context.render(content, metadata, contentView)
                return
            }
        }
        // Throws when no context accepts the content, so callers can check canRender first to
        // avoid the exception.
        throw Exception("No rendering context found for type ${content::class.java}")
    }

    override fun clearViewPool() {
        renderingContexts.forEach { it.clearViewPool() }
    }

    override fun dispose() {
        // The base dispose runs before the children are disposed.
        super.dispose()
        renderingContexts.forEach { it.dispose() }
    }

    override fun renderPlayable(
        content: BobbleContent,
        contentMetadata: ContentMetadata?,
        contentView: BobbleContentView
    ): Flow<Int> {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                return context.renderPlayable(content, contentMetadata, contentView)
            }
        }
        throw Exception("No rendering context found for type ${content::class.java}")
    }

    override suspend fun start() {
        // The contexts start concurrently, and coroutineScope does not return until every launched
        // start finishes; a failure in one cancels the others and is rethrown from start.
        coroutineScope {
            renderingContexts.map {
                launch {
                    it.start()
                }
            }.forEach { it.join() }
        }
    }

    override suspend fun preCacheContent(content: BobbleContent) {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                context.preCacheContent(content)
                return
            }
        }
        throw Exception("No rendering context found for type ${content::class.java}")
    }

    /**
     * Agrees with the routing methods, so a true result means render, preCacheContent and export
     * will find a context.
     */
    override fun canRender(content: BobbleContent): Boolean {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                return true
            }
        }
        return false
    }

    override suspend fun export(
        content: BobbleContent,
        metadata: ContentMetadata?
    ): Result<BobbleContentOutput> {
        for (context in renderingContexts) {
            if (context.canRender(content)) {
                return context.export(content, metadata)
            }
        }
        // Unlike render and preCacheContent, export reports a missing context as a failed Result
        // rather than throwing.
        return Result.failure(Exception("No rendering context found for type ${content::class.java}"))
    }

    /**
     * The initial value stays local; contexts receive a value only when this property is assigned,
     * and each later assignment overwrites whatever they held.
     */
    override var isKeyboardView: Boolean = false
        set(value) {
            field = value
            renderingContexts.forEach {
                it.isKeyboardView = value
            }
        }

    override var packageName: String? = null
        set(value) {
            field = value
            renderingContexts.forEach {
                it.packageName = value
            }
        }

    override var screenName: String? = null
        set(value) {
            field = value
            renderingContexts.forEach {
                it.screenName = value
            }
        }

    override fun pause(contentView: BobbleContentView) {
        // With no current content the call does nothing, since no context can be chosen.
        contentView.currentContent?.let {
            for (context in renderingContexts) {
                if (context.canRender(it)) {
                    context.pause(contentView)
                    return
                }
            }
            Result.failure<Any>(Exception("No rendering context found for type ${BobbleContentView::class.java}"))
        }
    }

    override fun play(contentView: BobbleContentView) {
        contentView.currentContent?.let {
            for (context in renderingContexts) {
                if (context.canRender(it)) {
                    context.play(contentView)
                    return
                }
            }
            Result.failure<Any>(Exception("No rendering context found for type ${BobbleContentView::class.java}"))
        }
    }

    override fun onViewRecycled(contentView: BobbleContentView) {
        contentView.currentContent?.let {
            // There is no return after a match, so every accepting context is told about the
            // recycled view, not just the first.
            for (context in renderingContexts) {
                if (context.canRender(it)) {
                    context.onViewRecycled(contentView)
                }
            }
        }
    }
}
