/*
 * Callback pair that ImageLoader fires when a Glide load succeeds or fails.
 */
package app.util3

interface ImageLoadListener {
    fun onResourceReady()
    fun onLoadFailed()
}
