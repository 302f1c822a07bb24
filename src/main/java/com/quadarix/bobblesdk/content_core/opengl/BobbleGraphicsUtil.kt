package com.quadarix.bobblesdk.content_core.opengl

/**
 * Plain stand-in for the native rendering module's GL context factory, which is not part of this
 * build: no child context can be made, so GraphicsHandlerExecutor drops the commands sent to it.
 */
object BobbleGraphicsUtil {
    fun createChildGraphicsContext(sharedContext: IBobbleGraphicsContext): IBobbleGraphicsContext =
        throw UnsupportedOperationException("No native graphics module in this build")
}
