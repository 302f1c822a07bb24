/*
 * Starts a Glide load of an image URL into an off-screen CustomTarget and reports the outcome to
 * two optional listeners. The RequestListener drives ImageLoadListener for success and failure,
 * while the target hands the decoded Drawable to ResourceLoadListener and sets animated GIF or
 * WebP drawables looping. Nothing is requested when Utils.canShowUi returns false for the context
 * or when the URL is null or empty. Any exception thrown while building the request is caught and
 * printed.
 */
package app.util3

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException

object ImageLoader {

    @JvmStatic
    fun loadImage(context: Context, listener: ImageLoadListener?, resourceListener: ResourceLoadListener?, url: String?) {
        try {
            // Returns before Glide is touched, so neither listener is called for this request.
            if (!Utils.canShowUi(context)) {
                return
            }
            if (url == null || url.isEmpty()) {
                return
            }

            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable, model: Any, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
                            listener?.onResourceReady()
                            // Returning false lets Glide go on and deliver the drawable to the
                            // target below.
                            return false
                        }

                        override fun onLoadFailed(exception: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>, isFirstResource: Boolean): Boolean {
                            exception?.printStackTrace()
                            listener?.onLoadFailed()
                            // Returning false leaves the failure to Glide's normal handling for
                            // the target as well.
                            return false
                        }

                    })
                    .into(object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                            resourceListener?.onResourceReady(resource)

                            if (resource is com.bumptech.glide.load.resource.gif.GifDrawable) {
                                // A loop count of -1 asks Glide to loop endlessly, and start()
                                // begins playback, since the target is not a view that would start
                                // it.
                                resource.setLoopCount(-1)
                                resource.start()
                            } else if (resource is com.bumptech.glide.integration.webp.decoder.WebpDrawable) {
                                resource.setLoopCount(-1)
                                resource.start()
                            }
                        }

                        // Fires when the request is cleared, after which the drawable passed
                        // earlier must no longer be used.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            resourceListener?.onLoadCleared()
                        }

                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
