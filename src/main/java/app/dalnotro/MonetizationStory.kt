package app.dalnotro

import ads.callback.AdCallback
import app.util3.AppConstants
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.resumeIfActive
import com.quadarix.bobblesdk.stories.cache.ExoPlayerCacheManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A story that shows a native monetization ad.
 */
internal class MonetizationStory(
    private val storyId: Int = 0,
    private val storyType: String = "external_ad",
    private val storyFormat: String = ""
) : Story.AddOnStory() {

    /**
     * The ad loader used to load this story.
     */
    private var adListener: BobbleAdController? = null

    /**
     * Job that is used to store the native ad that was preloaded and avoid reloading it on
     * [getNativeAd].
     */
    var preCacheJob: Deferred<Any?>? = null
        private set

    /**
     * ExoPlayer used to load the video of this story.
     */
    var player: ExoPlayer? = null

    /**
     * Boolean that indicated whether the monetized story media is loaded or not (in case of a
     * video).
     */
    var loaded = false

    /**
     * Listener indicating loading or dismissal of this external ad
     */
    private var adListenerRef: AdCallback? = null

    override val id: Int
        get() = storyId
    override val type: String
        get() = storyType
    override val format: String
        get() = storyFormat

    /**
     * Cancelling and clearing preCacheJob lets a later preCache or getNativeAd start a fresh load.
     */
    override fun destroyStory() {
        adListener?.release()
        adListener = null
        player?.release()
        player = null
        loaded = false
        preCacheJob?.cancel()
        preCacheJob = null
        adListenerRef = null
    }

    override suspend fun preCache(scope: CoroutineScope) {
        // Disable multiple calls, avoid having multiple ads loaded each time
        if (preCacheJob != null) return
        // Not awaited here; getNativeAd reads the deferred result later.
        preCacheJob = scope.async { cacheAndGetAd() }
    }

    private suspend fun cacheAndGetAd(): Any? {
        // One loader is reused per story until destroyStory releases it.
        val adLoader = adListener ?: BobbleAdController().also { adListener = it }
        val ad = awaitNativeAd(adLoader)
        // Null or non-native results are returned as they are, with no media caching.
        if (ad !is NativeRecommendationAd) return ad

        // Now that we know the ad type, we can either pre-cache the video or
        // preload static asset into Glide's cache.
        if (isAnimatedPreview(ad)) {
            ExoPlayerCacheManager.preCacheVideo(ad.previewResourceURL)
        } else {
            Glide.with(BobbleCoreSDK.applicationContext)
                .load(ad.previewResourceURL)
                .preload()
        }
        return ad
    }

    /**
     * Runs on the main thread. The listener is stored before init, so the callback handed to init
     * resumes this continuation.
     */
    private suspend fun awaitNativeAd(adLoader: BobbleAdController) = withContext(Dispatchers.Main) {
            suspendCancellableCoroutine {  cont: CancellableContinuation<Any?> ->
                getAdLoader()?.setInterstitialRequestId("kb_monetization_impression")
                setAdListener(AdLoadListener(cont))
                adLoader.init(
                    -1,
                    "StoryOfTheDay",
                    "FeaturedStoriesTab",
                    "",
                    AppConstants.ShareSource.KEYBOARD,
                    getAdListener(),
                    true,
                    false,
                    false
                )

                // Stop the ad loading when the coroutine is cancelled
                cont.invokeOnCancellation {
                    // Stops the pending load and drops the stored listener.
                    getAdLoader()?.cancel()
                    setAdListener(null)
                }
            }
        }

    /**
     * Returns the native ad content of this story. If not already pre-cached by [preCache] or by
     * an earlier call to this method, the ad is fetched at that moment, which may take a while.
     */
    suspend fun getNativeAd(): Any? = coroutineScope {
        // Ensure that we pre-cached the ad
        if (preCacheJob == null) {
            // Started inside this coroutineScope, so getNativeAd returns only after it completes,
            // and cancelling the caller cancels the load.
            preCacheJob = async { cacheAndGetAd() }
        }
        // Wait for the pre-cached ad or the one just requested.
        preCacheJob?.await()
    }

    /**
     * Either callback resumes the continuation; resumeIfActive is used because more than one
     * callback may arrive.
     */
    private class AdLoadListener(private val cont: CancellableContinuation<Any?>) : AdCallback {
        override fun onAdDismissed(ad: BobbleAdController, adType: AppConstants.AdType) {
            cont.resumeIfActive(null)
        }

        override fun onAdClicked(ad: BobbleAdController, adType: AppConstants.AdType) {
            // Only the BOBBLE_API state yields the native ad; every other state resolves to null.
            when ( ad?.getNativeState() ) {
                AppConstants.AdProvider.BOBBLE_API -> {
                    cont.resumeIfActive(ad?.getNativeAd())
                }
                else -> cont.resumeIfActive(null)
            }
        }
    }

    fun getAdListener(): AdCallback? {
        return adListenerRef
    }

    fun setAdListener(adListener: AdCallback?) {
        this.adListenerRef = adListener
    }

    fun getAdLoader(): BobbleAdController? {
        return adListener
    }

}
