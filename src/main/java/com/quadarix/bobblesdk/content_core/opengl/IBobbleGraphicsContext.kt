package com.quadarix.bobblesdk.content_core.opengl

/**
 * A graphics (GL) context of the native rendering module, owned by one thread.
 */
interface IBobbleGraphicsContext {
    fun dispose()
}
