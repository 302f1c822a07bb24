/*
 * Shows a sticker preview image and reports one impression for it. bind clears the previous state,
 * then either builds a head sticker in a coroutine on the caller's scope or loads a recent
 * sticker's local file directly. Both paths end in setCurrentContent, which loads the image
 * through Glide with disk caching off. The content, event params and render time are stored only
 * when that load succeeds, so logImpression does nothing until then. Layout, pre-draw and draw
 * callbacks all retry logImpression, and the canLogEvent flag, restored by bind or recycling,
 * limits reporting to once per bind.
 */
package com.quadarix.bobblesdk.content.sdk

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.quadarix.bobblesdk.content.events.StickerEventLogger
import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.BobbleSticker
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput
import com.quadarix.bobblesdk.content.model.pojo.RecentSticker
import com.quadarix.bobblesdk.content.stickerCreator.CreateHeadStickerTask
import com.quadarix.bobblesdk.content.utils.toEventParams
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.RecyclableView
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContentPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  AppCompatImageView(context, attrs), RecyclableView {

  private var content: BobbleContent? = null
  private var contentOutput: ContentOutput? = null
  private var contentEventParams: ContentEventParams? = null
  private var job: Job? = null
  /**
   * Milliseconds from the start of binding until Glide reports success; sent with the impression,
   * then zeroed.
   */
  private var renderingTime: Long = 0
  private var canLogEvent = true
  internal var impressionLogger: StickerEventLogger.StickerViewLogger? = null

  /**
   * Both listeners are registered only while the view is attached; the pre-draw one returns true
   * so drawing is never cancelled.
   */
  private var onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
    logImpression()
  }
  private val onPreDrawListener =
    ViewTreeObserver.OnPreDrawListener {
      logImpression()
      true
    }

  companion object {
    /**
     * Compared with ViewUtil.getVisiblePercentage, so a value of 49 skips logging and 50 logs.
     */
    private const val MINIMUM_PERCENTAGE_FOR_IMPRESSION = 50
  }

  private fun bindRecentSticker(recentSticker: RecentSticker, placeholder: Drawable?) {
    // The start time is taken here, so a recent sticker's rendering time covers only the image
    // load.
    setCurrentContent(recentSticker, recentSticker.localPath, recentSticker.contentEventParams, System.currentTimeMillis(), placeholder)
  }

  private suspend fun bindSticker(sticker: BobbleSticker, metaData: ContentMetadata? = null, placeholder: Drawable?) {
    // Taken before sticker creation, so rendering time includes the CreateHeadStickerTask work
    // plus the image load.
    val startTime = System.currentTimeMillis()
    kotlin.runCatching {
      CreateHeadStickerTask.createSticker(sticker, false, metaData)
    }.onSuccess {
      contentOutput = it
      setCurrentContent(
        sticker,
        requireNotNull(it.localPath),
        it.toEventParams(),
        startTime,
        placeholder
      )
    }.onFailure {
      // A failed creation is only printed; no image is loaded and content stays null, so no
      // impression follows.
      BLog.printStackTrace(it)
    }
  }

  // Logs a single impression per bind, once enough of the view is visible.
  private fun logImpression() {
    if (!canLogEvent || content == null || contentEventParams == null) return

    if (ViewUtil.getVisiblePercentage(this) >= MINIMUM_PERCENTAGE_FOR_IMPRESSION) {
      if (content is BobbleSticker) {
        impressionLogger?.logImpression((content as? BobbleSticker) ?: return, contentEventParams ?: return, renderingTime)
      } else if (content is RecentSticker) {
        impressionLogger?.logRecentImpression((content as? RecentSticker) ?: return, contentEventParams ?: return, renderingTime)
      }
      renderingTime = 0
      // Stays false until reset, so later draws and layouts return at the first check.
      canLogEvent = false
    }
  }

  private fun reset() {
    setOnTouchListener(null)
    canLogEvent = true
    // Cancels the head-sticker coroutine started by the previous bind, if any.
    job?.cancel()
  }

  private fun setCurrentContent(
    content: BobbleContent,
    url: String?,
    params: ContentEventParams,
    time: Long,
    placeholder: Drawable?
  ) {
    // If the context is not valid for Glide, nothing loads or is stored, and no impression is
    // logged.
    if (GeneralUtils.isValidContextForGlide(context)) {
      (((placeholder?.let { Glide.with(context).load(url).placeholder(placeholder) } ?: Glide.with(context).load(url))
        .diskCacheStrategy(DiskCacheStrategy.NONE))
        .listener(object : GlideRequestListener() {
          override fun onComplete(isSuccess: Boolean) {
            // Fields are set only on success, so after a failed load content stays null, as
            // cleared in bind, and logImpression returns early.
            if (!isSuccess) return
            this@ContentPreviewView.content = content
            contentEventParams = params
            renderingTime = System.currentTimeMillis() - time
            logImpression()
          }
        }))
        .into(this)
    }
  }

  fun bind(
    content: BobbleContent,
    metadata: ContentMetadata? = null,
    scope: CoroutineScope,
    placeholder: Drawable?
  ) {
    // Cleared before the new load so the previous content cannot be logged while the new image is
    // loading.
    this.content = null
    contentOutput = null
    reset()
      when (content) {
        is BobbleSticker -> {
          // job holds only this launch; recent stickers load immediately without a coroutine.
          job = scope.launch {
            bindSticker(content as? BobbleSticker ?: return@launch, metaData = metadata, placeholder = placeholder)
          }
        }
        is RecentSticker -> bindRecentSticker(recentSticker = content as RecentSticker, placeholder = placeholder)
        else -> {}
      }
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

  override fun onViewRecycled() {
    reset()
    if (GeneralUtils.isValidContextForGlide(context)) {
      // Runs after reset and drops the Glide request and image held by this view.
      Glide.with(context).clear(this)
    }
  }
}
