/*
 * Wraps Glide image loading as extension functions on Context and ImageView. Some only start a
 * request, and others suspend until it ends. The suspending ones hand Glide's target callbacks or
 * request listeners to suspendCancellableCoroutine and resume through resumeIfActive, so a later
 * callback after completion or cancellation is ignored. Most loaders first check
 * GeneralUtils.isValidContextForGlide and do nothing, or return null or false, when the check
 * fails. Several take an optional requestBuilder lambda that receives the configured builder and
 * returns the one actually used. downloadImageAndCopyToDirectory chains the file loaders with
 * FileUtil.copy on the IO dispatcher.
 */
package com.quadarix.bobblesdk.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.bumptech.glide.load.engine.DiskCacheStrategy
import java.io.File
import kotlin.coroutines.resume

/**
 * Suspends until Glide delivers a bitmap, or until it fails or is cleared, which gives null.
 * Passing memoryCache = true goes straight to skipMemoryCache, so true skips the memory cache
 * here, unlike the render functions below.
 */
suspend fun Context.downloadBitmapSync(
    url: String,
    memoryCache: Boolean = false,
    size: Int? = null
): Bitmap? {
    return suspendCancellableCoroutine { continuation ->
        if (!GeneralUtils.isValidContextForGlide(this)) {
            // Returns without starting a request, so the caller gets null at once.
            continuation.resumeIfActive(null)
            return@suspendCancellableCoroutine
        }

        val customTarget = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                continuation.resumeIfActive(resource)
            }

            // A cleared target also resumes, so the caller is not left suspended when the request
            // is dropped before any result arrives.
            override fun onLoadCleared(placeholder: Drawable?) {
                continuation.resumeIfActive(null)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                continuation.resumeIfActive(null)
            }
        }

        // A null size becomes Int.MIN_VALUE, which Glide reads as the original image size; size =
        // 256 asks for a 256x256 result.
        Glide.with(this)
            .asBitmap()
            .load(url)
            .override(size ?: Int.MIN_VALUE)
            .skipMemoryCache(memoryCache).into(customTarget)

        // Clearing the target on cancellation stops the request, but only while the context still
        // passes the same check.
        continuation.invokeOnCancellation {
            if (GeneralUtils.isValidContextForGlide(this)) {
                Glide.with(this).clear(customTarget)
            }
        }
    }
}

/**
 * Resumes with the downloaded file. Failure or clearing cancels the continuation with an
 * exception, so the caller gets no return value. Unlike downloadBitmapSync, it makes no context
 * check first.
 */
suspend fun Context.downloadImageAsFileSync(url: String): File {
    return suspendCancellableCoroutine { continuation ->
        val customTarget = object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                continuation.resumeIfActive(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                continuation.cancel(Exception("Failed to load"))
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                continuation.cancel(Exception("Failed to load"))
            }
        }

        Glide.with(this)
            .downloadOnly()
            .load(url)
            .into(customTarget)

        continuation.invokeOnCancellation {
            Glide.with(this).clear(customTarget)
        }
    }
}

/**
 * Wraps the outcome in a Result. A drawable is always a success, even when it is the error
 * drawable, while a failure without one, or a clear, is an empty Exception.
 */
suspend fun Context.loadDrawableSyncResult(
    url: String,
    memoryCache: Boolean = false,
    requestBuilder: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
): Result<Drawable> {
    return suspendCancellableCoroutine { continuation ->
        val customTarget = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                continuation.resumeIfActive(Result.success(resource))
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // An error drawable exists only if the requestBuilder lambda set one with
                // .error(), so that case still counts as a success.
                if (errorDrawable != null) {
                    continuation.resumeIfActive(Result.success(errorDrawable))
                } else {
                    continuation.resumeIfActive(Result.failure(Exception()))
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                continuation.resumeIfActive(Result.failure(Exception()))
            }
        }

        var requestBuilderGlide = Glide.with(this)
            .load(url)
            .skipMemoryCache(memoryCache)

        // The lambda may return a new builder, and that one is used; with no lambda the base
        // builder is kept.
        requestBuilderGlide = requestBuilder?.invoke(requestBuilderGlide)
            ?: requestBuilderGlide

        requestBuilderGlide
            .into(customTarget)

        continuation.invokeOnCancellation {
            Glide.with(this).clear(customTarget)
        }
    }
}


/**
 * Returns the success flag from GlideRequestListener.onComplete. If the context fails the check,
 * it returns false without suspending.
 */
suspend fun ImageView.loadImageUrlAsync(url: String, requestOptions: RequestOptions? = null): Boolean =
    if (GeneralUtils.isValidContextForGlide(context)) {
        suspendCancellableCoroutine {
            val requestBuilder = Glide.with(context).load(url)
                .placeholder(null)
                .listener(object : GlideRequestListener() {
                    override fun onComplete(success: Boolean) {
                        it.resumeIfActive(success)
                    }
                })
            if (requestOptions != null) {
                requestBuilder.apply(requestOptions)
            }
            requestBuilder.into(this)
        }
    } else {
        false
    }

/**
 * errorDrawable is a resource id that Glide shows on failure. IMMEDIATE priority moves this
 * request ahead of others in Glide's queue.
 */
suspend fun ImageView.loadImageUrlAsyncWithErrorDrawable(url: String, errorDrawable: Int): Boolean {
    return if (GeneralUtils.isValidContextForGlide(context)) {
        suspendCancellableCoroutine {
            Glide.with(context).load(url)
                .priority(Priority.IMMEDIATE)
                .placeholder(null)
                .error(errorDrawable)
                .listener(object : GlideRequestListener() {
                    override fun onComplete(success: Boolean) {
                        it.resumeIfActive(success)
                    }
                }).into(this)
        }
    } else {
        false
    }
}

/**
 * Same as the error-drawable variant, but with no fallback image.
 */
suspend fun ImageView.loadImageUrlAsyncWithPriorityImmediate(url: String): Boolean {
    return if (GeneralUtils.isValidContextForGlide(context)) {
        suspendCancellableCoroutine {
            Glide.with(context).load(url)
                .priority(Priority.IMMEDIATE)
                .placeholder(null)
                .listener(object : GlideRequestListener() {
                    override fun onComplete(success: Boolean) {
                        it.resumeIfActive(success)
                    }
                }).into(this)
        }
    } else {
        false
    }
}

/**
 * Returns at once: a null URL or an invalid context does nothing, and otherwise the download runs
 * in the application scope without being awaited.
 */
fun Context.preloadImage(url: String?) {
    url ?: return
    val context = this
    if (GeneralUtils.isValidContextForGlide(context)) {
        BobbleCoreSDK.applicationScope.launch {
            download(url, "", "", 1, library = DownloadLibrary.GLIDE)
        }
    }
}

/**
 * highPriority picks disk caching: ALL when true, NONE when false. The memory cache is skipped
 * when memoryCache is false. With the defaults (false, true), results are cached on disk but not
 * in memory.
 */
@SuppressLint("SuspiciousIndentation")
fun ImageView.renderAny(
    any: Any,
    memoryCache: Boolean = false,
    highPriority: Boolean = true,
    requestBuilder: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
) {
    this.context?.run {
        if (GeneralUtils.isValidContextForGlide(this)) {
            var requestBuilderGlide = Glide.with(this).load(any)
                    .diskCacheStrategy(if (highPriority) DiskCacheStrategy.ALL else DiskCacheStrategy.NONE)
                    .skipMemoryCache(memoryCache.not())
            // placeholder(null) is applied only when no lambda is given; a lambda's builder keeps
            // whatever placeholder the lambda sets.
            requestBuilderGlide = requestBuilder?.invoke(requestBuilderGlide)
                ?: requestBuilderGlide.placeholder(null)

            requestBuilderGlide.into(this@renderAny)
        }
    }
}

/**
 * Renders an in-memory bitmap through Glide. memoryCache = true keeps the result in Glide's memory
 * cache.
 */
fun ImageView.renderBitmap(
    bitmap: Bitmap,
    memoryCache: Boolean = false,
    requestBuilder: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
) {
    this.context?.run {
        if (GeneralUtils.isValidContextForGlide(this)) {
            var requestBuilderGlide = Glide.with(this).load(bitmap)
                .skipMemoryCache(memoryCache.not())
            requestBuilderGlide = requestBuilder?.invoke(requestBuilderGlide) ?: requestBuilderGlide

            requestBuilderGlide.into(this@renderBitmap)
        }
    }
}

/**
 * FIT_XY is set before the load, so the bitmap is stretched to the view's bounds, ignoring aspect
 * ratio.
 */
fun ImageView.renderBitmapFit(bitmap: Bitmap, memoryCache: Boolean = false) {
    this.scaleType = ImageView.ScaleType.FIT_XY
    this.context?.run {
        if (GeneralUtils.isValidContextForGlide(this)) {
            val requestBuilderGlide = Glide.with(this).load(bitmap)
                .skipMemoryCache(memoryCache.not())

            requestBuilderGlide.into(this@renderBitmapFit)
        }
    }
}

/**
 * Suspends until the listener reports whether the bitmap was rendered, and resumes false when the
 * context fails the check.
 */
suspend fun ImageView.renderBitmapSync(bitmap: Bitmap, memoryCache: Boolean = false): Boolean {
    return suspendCancellableCoroutine { continuation ->
        this.context?.run {
            if (GeneralUtils.isValidContextForGlide(this)) {
                val requestBuilderGlide = Glide.with(this).load(bitmap)
                    .skipMemoryCache(memoryCache.not())
                    .listener(object : GlideRequestListener() {
                        override fun onComplete(success: Boolean) {
                            continuation.resumeIfActive(success)
                        }
                    })
                requestBuilderGlide.into(this@renderBitmapSync)
            } else {
                continuation.resumeIfActive(false)
            }
        }
    }
}

fun ImageView.renderDrawable(drawable: Drawable) {
    this.context?.run {
        if (GeneralUtils.isValidContextForGlide(this)) {
            Glide.with(this).load(drawable).into(this@renderDrawable)
        }
    }
}

fun ImageView.renderRoundedDrawable(drawable: Drawable?) {
    this.context?.run {
        if (GeneralUtils.isValidContextForGlide(this)) {
            // circleCrop clips the drawable to a circle inside the view.
            Glide.with(this).load(drawable).circleCrop().into(this@renderRoundedDrawable)
        }
    }
}

/**
 * The lambda can replace or extend the builder before it targets this view.
 */
fun ImageView.renderUrl(
    url: String,
    requestBuilder: ((RequestBuilder<Drawable>) -> RequestBuilder<Drawable>)? = null
) {
    this.context?.run {
        if (GeneralUtils.isValidContextForGlide(this)) {
            val requestBuilderGlide = Glide.with(this).load(url)
            (requestBuilder?.invoke(requestBuilderGlide) ?: requestBuilderGlide).into(this@renderUrl)
        }
    }
}

/**
 * Like renderUrl, but it forces FIT_XY scaling and takes no builder lambda.
 */
fun ImageView.renderUrlFit(url: String) {
    this.scaleType = ImageView.ScaleType.FIT_XY
    this.context?.run {
        if (GeneralUtils.isValidContextForGlide(this)) {
            Glide.with(this).load(url).into(this@renderUrlFit)
        }
    }
}

// Resumes only while the continuation has neither completed nor been cancelled
fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    if (this.isActive) {
        // A second resume would throw IllegalStateException, so this check keeps a late callback
        // harmless, such as onLoadCleared after onResourceReady.
        this.resume(value)
    }
}

/**
 * Reads only Glide's disk cache and makes no network fetch. A cache miss fails the load and gives
 * null, while clearing cancels the coroutine with an exception.
 */
suspend fun Context.retrieveImageFromGlideCache(url: String): File? {
    return suspendCancellableCoroutine { continuation ->
        runCatching {
            val customTarget = object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    continuation.resumeIfActive(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    continuation.cancel(Exception("Failed to load"))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    continuation.resumeIfActive(null)
                }
            }

            Glide.with(this)
                .downloadOnly()
                .onlyRetrieveFromCache(true)
                .load(url)
                .into(customTarget)

            continuation.invokeOnCancellation {
                Glide.with(this).clear(customTarget)
            }
        }
    }
}

/**
 * Returns false when no file is found or when anything throws. runCatching also catches the
 * cancellation exception raised by a failed downloadImageAsFileSync, so a failed download gives
 * false. Otherwise it returns FileUtil.copy's result.
 */
suspend inline fun downloadImageAndCopyToDirectory(
    imageUrl: String,
    outputDirectory: String,
    forceCache: Boolean = false
): Boolean {
    return withContext(Dispatchers.IO) {
        return@withContext runCatching {
            val context = BobbleCoreSDK.applicationContext
            val fileAbsolutePath = when {
                // forceCache = true takes only what is already cached, and a miss gives null,
                // which makes the function return false.
                forceCache -> context.retrieveImageFromGlideCache(imageUrl)
                else -> context.downloadImageAsFileSync(imageUrl)
            }?.absolutePath ?: return@runCatching false
            // The target file name comes from the URL, so two URLs with the same derived name
            // write to the same path.
            val newPath = outputDirectory.joinPath(imageUrl.getFileNameFromUrl())
            FileUtil.copy(
                fileAbsolutePath,
                newPath
            )
        }.getOrElse {
            false
        }
    }
}
