/*
 * Shows a native ad as one story page and reports its playback progress as a percent flow. play()
 * hides the CTA bar and binds the ad: a video preview gets a fresh ExoPlayer, any other ad gets a
 * Glide image, and an ad of another kind goes straight to the retry view. Load or playback success
 * shows the CTA bar and logs DISPLAYED; failure logs FAILED and inflates the retry view, whose
 * button calls retryLoading. The paused flag is shared by pause(), resume(), onRetryClick() and
 * the timer branch of progressFlow(), and applies to the whole adapter rather than to one story.
 */
package elvizo

import app.analytics3.ErrorEventLogger
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.ui.binding2.NativeAdResponsiveBinding
import app.ui.binding2.NativeAdVideoBinding
import app.ui.binding2.ElviZoBinding
import app.ui.binding2.ElviZoErrorBinding
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.storyOfTheDay.ads.data.NativeRecommendationAd
import com.lorlemex.keyboard.storyOfTheDay.ads.ui.ElviZoBottomCtaView
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryAdapter
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.interfaces.GlideRequestListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.cache.ExoPlayerCacheManager
import com.quadarix.bobblesdk.stories.sdk.BobbleStorySDK
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch
import app.dalnotro.BobbleAdController
import app.dalnotro.MonetizationStory
import app.dalnotro.isAnimatedPreview
import app.util3.AppConstants.AdEvent
import app.util3.Utils

class ElviZoAdapter : StoryAdapter() {
    /**
     * Returns null for any story that is not a MonetizationStory or has no player yet, which sends
     * progressFlow() down its timer branch.
     */
    private fun getExoPlayer(story: Story?): ExoPlayer? {
        return (story as? MonetizationStory)?.player
    }

    /**
     * Tag under which this adapter is registered.
     */
    override val identifier: String = "story-ad"

    /**
     * The clicked view is ignored; onClose is optional, so a click does nothing when it is unset.
     */
    private fun onCloseClick(view: View) {
        onClose?.invoke()
    }

    /**
     * Only the timer branch of progressFlow() reads this; the video branch follows the player,
     * which pause() and resume() stop and start directly.
     */
    private var paused = false

    // Emits playback progress in percent: from the video player if there is one, else on a timer.
    private fun progressFlow(story: Story?) = flow {
        // The player is looked up once, when collection starts, so a player created later for the
        // same story is not tracked by this flow.
        val exoPlayer = getExoPlayer(story)
        if (exoPlayer != null) {
            var previousProgress = -1
            do {
                // Example: position 3000 ms of a 12000 ms clip gives 3000 / 12000 * 100 = 25.
                val progress = (exoPlayer.currentPosition.toFloat() / exoPlayer.duration * 100).toInt()
                emit(progress)
                // A drop in percent, such as the position going back to zero, ends the loop, and
                // the final emit(100) follows.
                if (progress < previousProgress) break
                delay(50)
                previousProgress = progress
            } while (true)
        } else {
            // The interval is a whole number of seconds, so duration is a multiple of 50 and
            // elapsed lands on it exactly.
            val duration = BobbleStorySDK.getAdDisplayInterval() * 1000L
            // Example: a 5 second interval gives duration 5000 and step 0.02, so 2500 ms elapsed
            // emits 50.
            val step = 100f / duration
            var elapsed = 0L
            while (elapsed != duration) {
                emit((elapsed * step).toInt())
                // While paused, the same percent keeps being emitted every 50 ms and the clock
                // does not advance.
                if (!paused)
                    elapsed += 50
                delay(50)
            }
        }
        // Both branches end here, so every collection finishes on 100.
        emit(100)
    }.conflate().flowOn(Dispatchers.Main)

    override fun onCreateView(parent: ViewGroup): ViewBinding {
        val viewBinding = ElviZoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Only the close button gets a listener here; the ad views are added later by play().
        viewBinding.close.setOnClickListener { onCloseClick(it) }
        return viewBinding
    }

    /**
     * The binding is not touched; only the story's own cleanup runs.
     */
    override fun onDestroyView(viewBinding: ViewBinding, story: Story?) {
        (story as? MonetizationStory)?.destroyStory()
    }

    override fun pause(viewBinding: ViewBinding, story: Story?) {
        story?.let {
            getExoPlayer(story)?.pause()
        }
        paused = true
    }

    /**
     * Each step checks viewBinding itself, so a binding of another type returns here with nothing
     * bound and no event logged.
     */
    private fun bindNativeAd(
        ad: NativeRecommendationAd,
        adController: BobbleAdController?,
        viewBinding: ViewBinding?,
        story: MonetizationStory,
    ) {
        if (viewBinding !is ElviZoBinding) return
        val context = viewBinding.root.context
        try {
            // The CTA list is converted by writing it to JSON with a raw List adapter and reading
            // it back as List<ButtonConfig>. A failure there is logged and skipped, and the
            // preview below still loads.
            val type =
                Types.newParameterizedType(
                    MutableList::class.java,
                    ElviZoBottomCtaView.ButtonConfig::class.java
                )
            ad.ctaItems?.let {
                (BobbleCoreSDK.moshi.adapter<Any>(type)
                    .fromJson(BobbleCoreSDK.moshi.adapter(List::class.java).toJson(it)) as List<ElviZoBottomCtaView.ButtonConfig>?)?.apply {
                    viewBinding.ctaBottomView.addButton(this) { ctaButton ->
                        ctaButton.deeplink?.let {
                            if (adController != null) {
                                adController.sendAdEvent(
                                    "BobbleAPI",
                                    "native",
                                    adController.nativeRequestId,
                                    adController.nativeAd?.title,
                                    AdEvent.CLICKED,
                                    adController.nativeAd?.previewResourceType,
                                    adController.nativeAd?.recommendationIdentifier,
                                    "",
                                    adController.nativeAd?.source,
                                    "",
                                    ctaButton.text
                                )
                            }
                            BobbleCoreSDK.applicationScope.launch {
                                Utils.openUrlInPackage(
                                    null,
                                    context,
                                    ad.clickURL
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            BobbleCoreSDK.appController.logException("ElviZoAdapter", e)
        }
        // Both branches inflate into adContainer with attachToRoot set to true, so each bind adds
        // a child there.
        if (isAnimatedPreview(ad)) {
            val adView = NativeAdVideoBinding.inflate(
                LayoutInflater.from(context),
                viewBinding.adContainer,
                true
            )
            // Any player from an earlier bind of this story goes through release() and is dropped
            // before a new one is built, so the story holds one player.
            story.player?.release()
            story.player = null
            // The player is built on the application context, so it does not keep the keyboard
            // view's context alive.
            story.player = ExoPlayer.Builder(BobbleCoreSDK.applicationContext).build()
            val mediaItem = MediaItem.fromUri(ad.previewResourceURL.orEmpty())
            val source = ExoPlayerCacheManager.mediaSourceFactory.createMediaSource(mediaItem)
            story.player?.setMediaSource(source)
            story.player?.setPlayWhenReady(true)
            story.player?.setRepeatMode(Player.REPEAT_MODE_OFF)
            story.player?.prepare()
            story.player?.play()
            story.player?.addListener(object : Player.Listener {
                // Shows the retry view first; when adController or its nativeAd is null, the
                // return skips both the FAILED event and the error log.
                override fun onPlayerError(error: PlaybackException) {
                    bindRetryView(viewBinding, story)
                    if (adController != null) {
                        val currentAd = adController.nativeAd ?: return
                        adController.logAdEvent(
                            "BobbleAPI",
                            "native",
                            adController.nativeRequestId,
                            currentAd.title,
                            AdEvent.FAILED,
                            currentAd.previewResourceType,
                            currentAd.recommendationIdentifier,
                            "",
                            currentAd.source
                        )
                        ErrorEventLogger.logError(
                            "kb_home",
                            BobbleKeyboardService.currentPackageName,
                            "",
                            error.message,
                            "story",
                            "view"
                        )
                    }
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        // READY can come again after buffering, and each time it reshows the CTA
                        // bar and logs DISPLAYED again.
                        Player.STATE_READY -> {
                            // The CTA bar appears only once the video is ready and only when the
                            // ad has at least one CTA item.
                            setPlayerVisibility(viewBinding, !ad.ctaItems.isNullOrEmpty())
                            if (adController != null) {
                                val currentAd = adController.nativeAd ?: return
                                adController.logAdEvent(
                                    "BobbleAPI",
                                    "native",
                                    adController.nativeRequestId,
                                    currentAd.title,
                                    AdEvent.DISPLAYED,
                                    currentAd.previewResourceType,
                                    currentAd.recommendationIdentifier,
                                    "",
                                    currentAd.source
                                )
                            }
                        }
                    }
                }
            })
            // The video view is linked to the player only after setup, so it shows the player
            // stored on the story.
            adView.root.player = story.player
        } else {
            val adView = NativeAdResponsiveBinding.inflate(
                LayoutInflater.from(context),
                viewBinding.adContainer,
                true
            )
            // The image view gets the same controller that logs this ad's events.
            adView.adImage.adManager = adController
            // When the context cannot be used by Glide, nothing is loaded, so neither DISPLAYED
            // nor FAILED is logged and the CTA bar stays hidden.
            if (GeneralUtils.isValidContextForGlide(context)) {
                val requestBuilder = Glide.with(context).load(ad.previewResourceURL)
                // A random solid color fills the slot until the image arrives.
                val placeholder =
                    ColorDrawable(GeneralUtils.getRandomDrawableColor(context))

                requestBuilder.placeholder(placeholder)
                    .centerCrop()
                    .listener(object : GlideRequestListener() {
                        override fun onComplete(success: Boolean) {
                            if (success) {
                                if (adController != null) {
                                    adController.logAdEvent(
                                        "BobbleAPI",
                                        "native",
                                        adController.nativeRequestId,
                                        adController.nativeAd?.title,
                                        AdEvent.DISPLAYED,
                                        adController.nativeAd?.previewResourceType,
                                        adController.nativeAd?.recommendationIdentifier,
                                        "",
                                        adController.nativeAd?.source
                                    )
                                }
                                setPlayerVisibility(viewBinding, !ad.ctaItems.isNullOrEmpty())
                            } else {
                                if (adController != null) {
                                    adController.logAdEvent(
                                        "BobbleAPI",
                                        "native",
                                        adController.nativeRequestId,
                                        adController.nativeAd?.title,
                                        AdEvent.FAILED,
                                        adController.nativeAd?.previewResourceType,
                                        adController.nativeAd?.recommendationIdentifier,
                                        "",
                                        adController.nativeAd?.source
                                    )
                                }
                                // A failed image load gets the same retry view as a failed video.
                                bindRetryView(viewBinding, story)
                            }
                        }
                    })
                    .into(adView.adImage)
            }
        }
    }

    private fun setPlayerVisibility(
        viewBinding: ElviZoBinding,
        visible: Boolean,
    ) {
        // Only the CTA bar is affected; the player view and image view are left as they are.
        viewBinding.ctaBottomView.isVisible = visible
    }

    /**
     * The error layout is added on top of whatever adContainer already holds, and the progress bar
     * and CTA bar are hidden under it.
     */
    private fun bindRetryView(viewBinding: ElviZoBinding, story: Story) {
        viewBinding.adProgressBar.isVisible = false
        setPlayerVisibility(viewBinding, false)
        val errorBinding = ElviZoErrorBinding.inflate(
            LayoutInflater.from(viewBinding.adContainer.context),
            viewBinding.adContainer,
            true
        )
        // The listener keeps this binding and story, so a retry acts on the page that failed.
        errorBinding.retryCta.setOnClickListener { onRetryClick(story, viewBinding, errorBinding, it) }
    }

    private fun onRetryClick(
        story: Story,
        viewBinding: ElviZoBinding,
        errorBinding: ElviZoErrorBinding,
        view: View,
    ) {
        (story as? MonetizationStory)?.loaded = false
        // Resetting paused lets the timer count again after the retry.
        paused = false
        viewBinding.adProgressBar.isVisible = true
        // isInvisible hides the error layout but keeps its space, and it stays in adContainer.
        errorBinding.root.isInvisible = true
        retryLoading?.invoke()
    }

    /**
     * Progress comes back from the same flow whether the ad bound, failed or never matched a type.
     */
    override suspend fun play(viewBinding: ViewBinding, story: Story): Flow<Int> {
        // A story that is not a MonetizationStory gets only the timer and no ad views.
        if (story !is MonetizationStory) return progressFlow(story)
        if (viewBinding is ElviZoBinding) {
            // The CTA bar starts hidden and appears only after the image or video has loaded.
            setPlayerVisibility(viewBinding, false)
        }
        val ad = story.getNativeAd()

        if (ad is NativeRecommendationAd) {
            bindNativeAd(ad, story.getAdLoader(), viewBinding, story)
        } else {
            // Unlike bindNativeAd, this cast throws if viewBinding is null or not a
            // ElviZoBinding.
            bindRetryView(viewBinding as ElviZoBinding, story)
        }

        return progressFlow(story)
    }

    /**
     * Clearing paused also restarts the timer branch when the story has no player.
     */
    override fun resume(viewBinding: ViewBinding, story: Story?) {
        story?.let {
            getExoPlayer(story)?.play()
        }
        paused = false
    }
}
