package app.util3

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException

object ImageLoader {

    /**
     * Returns without loading when the UI can't be shown or url is null or empty. Any exception is
     * printed, never thrown to the caller.
     */
    @JvmStatic
    fun loadImage(context: Context, listener: ImageLoadListener?, resourceListener: ResourceLoadListener?, url: String?) {
        try {
            if (!Utils.canShowUi(context)) {
                return
            }
            if (url == null || url.isEmpty()) {
                return
            }

            com.bumptech.glide.c_2.u(context)
                    .t(url)
                    .h(t4.a_2.c)
                    .H0(object : h5.h_2<Drawable> {
                        // listener gets success or failure here. The drawable itself goes to
                        // resourceListener in the second callback object below.
                        override fun onResourceReady(resource: Drawable, model: Any, target: i5.j_2<Drawable>?, dataSource: r4.a_2, isFirstResource: Boolean): Boolean {
                            listener?.onResourceReady()
                            return false
                        }

                        override fun onLoadFailed(exception: GlideException?, model: Any?, target: i5.j_2<Drawable>, isFirstResource: Boolean): Boolean {
                            exception?.printStackTrace()
                            listener?.onLoadFailed()
                            return false
                        }

                    })
                    .Q0(object : i5.c_2<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: j5.b_2<in Drawable>?) {
                            resourceListener?.onResourceReady(resource)

                            // Only these two drawable types are started. Any other resource just
                            // reaches resourceListener.
                            if (resource is d5.c_2) {
                                resource.n(-1)
                                resource.start()
                            } else if (resource is q4.m_2) {
                                resource.o(-1)
                                resource.start()
                            }
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            resourceListener?.onLoadCleared()
                        }

                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
