package com.quadarix.bobblesdk.content_core.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Image view that content renderers take from a pool: it loads urls with Glide, runs the
 * renderer's work for its current content and reports one impression once the image is loaded and
 * at least half of it is on screen. Recycling cancels the work and clears the image.
 */
open class GlideImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), RecyclableView {

    private var job: Job? = null
    private var onImpression: (() -> Unit)? = null
    private var isLoaded = false

    private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
        logImpression()
        true
    }

    /** Runs [block] for the current content; recycling or the next call cancels it. */
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job {
        job?.cancel()
        return scope.launch(block = block).also { job = it }
    }

    /** Drops a pending impression callback, so a reused view reports only for its new content. */
    fun reset() {
        onImpression = null
    }

    fun setOnImpression(callback: () -> Unit) {
        onImpression = callback
        logImpression()
    }

    /**
     * Loads [url]: cropped to fill the view or fitted inside it, only the first frame of animated
     * content when [showStatic], with the caller's changes to the request.
     */
    fun setImageUrl(
        url: Any?,
        cropImage: Boolean = true,
        showStatic: Boolean? = false,
        requestBuilder: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
    ) {
        isLoaded = false
        if (!GeneralUtils.isValidContextForGlide(context)) return
        scaleType = if (cropImage) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER
        var request = Glide.with(this).load(url)
        if (showStatic == true) request = request.dontAnimate()
        requestBuilder?.let { request = it(request) }
        request.listener(object : GlideRequestListener() {
            override fun onComplete(success: Boolean) {
                isLoaded = success
                if (success) post { logImpression() }
            }
        }).into(this)
    }

    /**
     * Loads [url] keeping the current scale type, over a random placeholder colour when
     * [setPlaceholder], and reports whether it loaded to [onComplete].
     */
    fun setImageUrl(url: Any?, setPlaceholder: Boolean, onComplete: ((Boolean) -> Unit)?, showStatic: Boolean?) {
        isLoaded = false
        if (!GeneralUtils.isValidContextForGlide(context)) return
        var request = Glide.with(this).load(url)
        if (setPlaceholder) request = request.placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(context)))
        if (showStatic == true) request = request.dontAnimate()
        request.listener(object : GlideRequestListener() {
            override fun onComplete(success: Boolean) {
                isLoaded = success
                if (success) post { logImpression() }
                onComplete?.invoke(success)
            }
        }).into(this)
    }

    private fun logImpression() {
        val callback = onImpression ?: return
        if (isLoaded && ViewUtil.getVisiblePercentage(this) >= 50) {
            onImpression = null
            callback()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
    }

    override fun onViewRecycled() {
        job?.cancel()
        job = null
        onImpression = null
        isLoaded = false
        if (GeneralUtils.isValidContextForGlide(context)) Glide.with(this).clear(this)
        setImageDrawable(null)
    }
}
