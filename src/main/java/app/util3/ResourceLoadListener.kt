/*
 * Callback for a drawable load, called when it is ready or cleared.
 */
package app.util3

import android.graphics.drawable.Drawable

interface ResourceLoadListener {
    fun onResourceReady(resource: Drawable)
    fun onLoadCleared()
}
