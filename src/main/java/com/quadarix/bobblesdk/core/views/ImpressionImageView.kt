/*
 * Loads images through Glide and fires onImpression once, when the view is at least 50% visible
 * and its load is marked complete, unless shouldLoadExternally is set. setImageUrl resets the
 * flags and builds the request: an optional random-color placeholder, then the caller's
 * customization, then one of two listeners that set isLoadComplete. Layout, pre-draw and onDraw
 * hooks run the check, and recycle() resets the flags and clears Glide's target.
 */
package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedImageDrawable

open class ImpressionImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {
  /**
   * Starts true, so an image set without setImageUrl can still log. reset() sets it to false until
   * a listener reports back.
   */
  private var isLoadComplete = true
  /**
   * When true, the load-complete condition is bypassed entirely.
   */
  var shouldLoadExternally = false

  private fun logImpression() {
    if (canLogEvent &&
      (isLoadComplete || shouldLoadExternally) &&
      onImpression != null &&
      ViewUtil.getVisiblePercentage(this) >= 50
    ) {
      onImpression?.invoke()
      canLogEvent = false
    }
  }

  var onImpression: (() -> Unit)? = null
  private var canLogEvent = true

  private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    logImpression()
  }

  private val onPreDrawListener = ViewTreeObserver.OnPreDrawListener {
    logImpression()
    true
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.addOnPreDrawListener(onPreDrawListener)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    logImpression()
  }

  fun recycle() {
    reset()
    // The Glide clear runs only when GeneralUtils accepts the context.
    if (GeneralUtils.isValidContextForGlide(context)) {
      Glide.with(this).clear(this)
    }
  }

  fun reset() {
    canLogEvent = true
    isLoadComplete = false
  }

  @JvmOverloads
  fun setImageUrl(
    url: Any?,
    setPlaceholder: Boolean = true,
    requestCallBack: ((success: Boolean) -> Unit)? = null,
    showStaticContent: Boolean? = false,
    requestBuilder: (RequestBuilder<Drawable>.() -> RequestBuilder<Drawable>)? = null
  ) {
    // Resetting first makes the impression wait for this new image instead of counting the
    // previous one.
    reset()
    var request = Glide.with(this).load(url)

    if (setPlaceholder) {
      val placeholderColor = GeneralUtils.getRandomDrawableColor(context)
      request = request.placeholder(ColorDrawable(placeholderColor))
    }
    // The caller's builder runs after the placeholder is set, so it can replace or extend it.
    requestBuilder?.let { request = it(request) }
    // showStaticContent is nullable, and only true picks this branch. With null or false the
    // callback branch runs.
    if (showStaticContent == true) {
      // This branch never invokes requestCallBack, even on failure.
      request.dontAnimate().listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
          e: GlideException?,
          model: Any?,
          target: Target<Drawable>,
          isFirstResource: Boolean
        ): Boolean {
          // A failure still counts as complete here, so the impression can fire over the
          // placeholder.
          this@ImpressionImageView.isLoadComplete = true
          return false
        }

        override fun onResourceReady(
          resource: Drawable,
          model: Any,
          target: Target<Drawable>?,
          dataSource: DataSource,
          isFirstResource: Boolean
        ): Boolean {
          this@ImpressionImageView.isLoadComplete = true
          // Stop animated content so only its first frame is shown
          post {
            when (val drawable: Drawable? = drawable) {
              is AnimatedImageDrawable -> {
                drawable.stop()
              }
              is Animatable -> {
                drawable.stop()
              }
            }
          }
          return false
        }
      }).into(this)
    } else {
      request.listener(object : GlideRequestListener() {
        override fun onComplete(success: Boolean) {
          // A failed load leaves isLoadComplete false, which blocks the impression unless
          // shouldLoadExternally is set.
          this@ImpressionImageView.isLoadComplete = success
          requestCallBack?.invoke(success)
        }

        override fun onLoadFailed(
          e: GlideException?,
          model: Any?,
          target: Target<Drawable>,
          isFirstResource: Boolean
        ): Boolean {
          // Failure is reported to the caller here, and then the superclass handler still runs.
          requestCallBack?.invoke(false)
          return super.onLoadFailed(e, model, target, isFirstResource)
        }
      })
        .into(this)
    }
  }
}
