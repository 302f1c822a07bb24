package com.quadarix.bobblesdk.core.interfaces

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide listener that reports only whether the load succeeded; Glide still sets the result or the
 * error drawable on the target.
 */
abstract class GlideRequestListener : RequestListener<Drawable> {

    abstract fun onComplete(success: Boolean)

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(false)
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        onComplete(true)
        return false
    }
}
