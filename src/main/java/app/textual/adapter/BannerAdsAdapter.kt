/*
 * Shows ad banners in a RecyclerView, laid out either horizontally or vertically according to
 * `bannerType`. Binding logs impression trackers, loads the image with Glide and attaches a click
 * handler that either follows the banner's deep link or opens its `clickUrl` according to
 * `redirectionType`. Vertical banners can also animate: `bind` may play the first banner's
 * GIF/WebP once, and `animationController` runs a coroutine that plays each visible banner in turn
 * before restoring its static image. `currentPosition` carries the cycle's place between
 * controller runs and `resetPosition`. The controller needs laid-out view holders, so it should
 * run after the list has been bound and laid out.
 */
package app.textual.adapter

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.content.textual.model.AdBanner
import com.lorlemex.keyboard.custom.webSearch.ChromeTab
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider
import com.lorlemex.keyboard.custom.webSearch.WebSearchView
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.ViewUtil
import analytics2.KeyboardEventLogger
import app.analytics3.ErrorEventLogger
import app.deeplink.DeeplinkParam
import app.deeplink.DeepLinkData
import app.deeplink.getDeepLinkId
import app.deeplink.handleDeepLink
import app.fonts.FontPrefs
import app.ui.binding2.HorizontalBannerAdItemBinding
import app.ui.binding2.VerticalBannerAdItemBinding
import app.util3.AnalyticsKeys
import app.util3.LinkOpener
import app.util3.StringUtils2
import app.util3.Utils
import textual.utils.TextualUtils
import acid.TextHolder
import app.textual.model.BannerAdType
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * `bannerList` is mutated in place by `updateBanners`, so the caller's list changes too. Click and
 * animation coroutines run in `viewScope`, so cancelling that scope ends them. `bannerType` fixes
 * a single view type for every position.
 */
class BannerAdsAdapter(
    private val screenName : String?,
    private val selectedTabName : String?,
    private val context: Context,
    private val bannerList: MutableList<AdBanner>,
    private val viewScope: CoroutineScope,
    private val bannerType: BannerAdType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Job of the current animation cycle. Outside code can read it and cancel it, but only
     * `animationController` replaces it.
     */
    var animationJob: Job? = null
        private set
    /**
     * Adapter position of the next banner to animate. It persists across `animationController`
     * runs, so a restarted cycle resumes here while the position stays within the visible range.
     */
    private var currentPosition = 0

    companion object {
        /**
         * Set while a vertical banner click is being handled. It lives in the companion, so one
         * shared value gates clicks in every adapter instance, and `animationController` never
         * reads it.
         */
        var isAnimationRunning = false
    }

    /**
     * Holder for the horizontal layout: a static image plus click routing that uses the banner's
     * deep link or its redirect type.
     */
    inner class HorizontalBannerAdViewHolder(private val binding: HorizontalBannerAdItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Impressions are logged on every bind, so a banner that scrolls away and is bound again
         * is logged again.
         */
        fun bind(adBanner: AdBanner) {
            Tracker.logMultiple(adBanner.trackers?.impression)
            KeyboardEventLogger.logBannerDisplayed(
                screenName,
                selectedTabName,
                adBanner.id,
                adBanner.staticBannerUrl,
                adBanner.redirectionType,
                "horizontal",
                adBanner.brandCampaignID,
                null
            )
            // The placeholder is a random solid colour. A load error only prints, and the click
            // listener below is still attached.
            try {
                if (Utils.canShowUi(context)) {
                    Glide
                        .with(context)
                        .load(adBanner.staticBannerUrl)
                        .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(context)))
                        .into(this.binding.adImage)
                }
            } catch (e : Exception){
                e.printStackTrace()
            }

            // Each tap makes a fresh UUID and passes it both to the click trackers and, for
            // browser redirects, to `LinkOpener`, so both carry the same id.
            this.binding.adImage.setOnClickListener { view ->
                KeyboardEventLogger.logBannerClicked(
                    screenName,
                    selectedTabName,
                    adBanner.id,
                    adBanner.staticBannerUrl,
                    adBanner.redirectionType,
                    "horizontal",
                    adBanner.brandCampaignID,
                    null
                )
                val shareId = UUID.randomUUID().toString()
                Tracker.logMultiple(adBanner.trackers?.click, shareId)
                // A non-empty deep link takes precedence: `redirectionType` is then ignored
                // entirely.
                if (!adBanner.deeplink.isNullOrEmpty()) {
                    // Any exception from `handleDeepLink` is printed and the tap has no further
                    // visible effect.
                    viewScope.launch {
                        try {
                            // The host app's package falls back to "unknown" here, unlike the
                            // vertical holder, which passes `currentPosition` through as-is.
                            handleDeepLink(
                                context,
                                adBanner.deeplink ?: "",
                                DeepLinkHandleSource(
                                    DeepLinkHandleSourceType.KEYBOARD,
                                    DeepLinkSourcePlacement.QUICK_REPLY
                                ),
                                "",
                                BobbleKeyboardService.currentPackageName ?: "unknown",
                                "",
                                TextHolder.current().text,
                                null,
                                null
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // A null or unrecognised `redirectionType` does nothing beyond the click
                    // logging and trackers above.
                    when (adBanner.redirectionType) {
                        "webView" -> {
                            // `FLAG_ACTIVITY_NEW_TASK` is required because `context` need not be
                            // an Activity. `CLEAR_TASK` also empties any existing task of that
                            // activity before it starts.
                            val intent =
                                Intent(context, WebSearchView::class.java).apply {
                                    putExtra("COMPANION_WEB_URL", adBanner.clickUrl)
                                    // The viewport height is passed raw here, whereas the
                                    // chrometab branch converts it to a fraction first.
                                    putExtra("window_height", adBanner.redirectionViewportHeight)
                                    putExtra("contextual_prompt_banner_id", adBanner.id)
                                    putExtra("contextual_prompt_web_view_url", adBanner.clickUrl)
                                    putExtra(
                                        "comes_from",
                                        AnalyticsKeys.webPageTextualKey
                                    )
                                    addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK or
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    )
                                }
                            context.startActivity(intent)
                        }

                        "chrometab" -> {
                            // Converts a percentage to a fraction: a viewport height of 60 becomes
                            // 0.6.
                            ChromeTabServiceProvider.getInstance().setWindowHeightProvider(adBanner.redirectionViewportHeight / 100f)
                            val intent = Intent(context, ChromeTab::class.java)
                            intent.putExtra(
                                "contextual_prompt_web_view_url",
                                adBanner.clickUrl
                            )
                            intent.putExtra(
                                "comes_from",
                                AnalyticsKeys.chromeTabTextualKey
                            )
                            intent.putExtra("contextual_prompt_banner_id", adBanner.id)
                            // A fixed source of 0, plus the id of the field currently being
                            // edited, taken from the keyboard switcher.
                            intent.putExtra("source",0)
                            intent.putExtra("field_id", KeyboardSwitcher.getInstance().getCurrentFieldId());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                        }

                        "browser", "deeplink_redirect" -> {
                            // Both redirect types share one opener. It gets the application
                            // context rather than the adapter's context, plus the tap's share id.
                            LinkOpener.openLink(
                                "",
                                adBanner.redirectionType,
                                adBanner.clickUrl,
                                "${BobbleKeyboardService.currentPackageName ?: "unknown"}",
                                BobbleApp.getInstance().applicationContext,
                                shareId
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * `binding` is public because the adapter reads `bannerAdImageView` directly when it finds
     * views, detaches them and recycles them.
     */
    inner class VerticalBannerAdViewHolder(val binding: VerticalBannerAdItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * First sets a random colour so a recycled view never shows the previous banner. It then
         * loads into a custom target so it can set the GIF/WebP loop count and start playback
         * itself.
         */
        private fun loadAnimatedImage(
            context: Context, view: AppCompatImageView, url: String?
        ) {
            try {
                if (Utils.canShowUi(context)) {
                    view.setImageDrawable(
                        ColorDrawable(
                            GeneralUtils.getRandomDrawableColor(
                                context
                            )
                        )
                    )
                    // `IMMEDIATE` priority lets this first animated banner jump ahead of other
                    // queued Glide loads.
                    Glide.with(context).load(url).priority(Priority.IMMEDIATE)
                        .placeholder(
                            ColorDrawable(
                                GeneralUtils.getRandomDrawableColor(
                                    context
                                )
                            )
                        ).into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                view.setImageDrawable(resource)
                                // A loop count of 1 plays the animation once and then stops it.
                                if (resource is GifDrawable) {
                                    resource.setLoopCount(1)
                                    resource.start()
                                }
                                if (resource is WebpDrawable) {
                                    resource.setLoopCount(1)
                                    resource.start()
                                }
                            }

                            // When Glide clears this target, the view drops the released drawable
                            // and shows the placeholder instead.
                            override fun onLoadCleared(placeholder: Drawable?) {
                                view.setImageDrawable(placeholder)
                            }
                        })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Loads straight into the view, so Glide ties the request to that view and cancels it when
         * the view is reused.
         */
        private fun loadStaticImage(
            context: Context, view: AppCompatImageView, url: String?
        ) {
            try {
                if (Utils.canShowUi(context)) {
                    Glide.with(context).load(url).placeholder(
                            ColorDrawable(
                                GeneralUtils.getRandomDrawableColor(
                                    context
                                )
                            )
                        ).into(view)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * `position` is the adapter position and decides whether this banner may animate on bind.
         */
        fun bind(adBanner: AdBanner, position: Int) {
            // The display event also carries the deep link id, which the horizontal holder logs as
            // null.
            Tracker.logMultiple(adBanner.trackers?.impression)
            KeyboardEventLogger.logBannerDisplayed(
                screenName,
                selectedTabName,
                adBanner.id,
                adBanner.staticBannerUrl,
                adBanner.redirectionType,
                "vertical",
                adBanner.brandCampaignID,
                getDeepLinkId(adBanner.deeplink)
            )
            // Only the first banner plays its animation, and only once
            if (BannerAnimationState.playFirstBannerAnimation && (adBanner.animatedBannerUrl?.contains(".gif") == true || adBanner.animatedBannerUrl?.contains(
                    ".webp"
                ) == true)
                && position == 0
            ) {
                // Returning here also skips attaching the click listener and leaves
                // `playFirstBannerAnimation` set.
                if (!Utils.canShowUi(context)) {
                    return
                }
                // The static image is preloaded into Glide's cache so that later swaps back from
                // the animation appear quickly.
                Glide
                    .with(context)
                    .load(adBanner.staticBannerUrl)
                    .preload()
                loadAnimatedImage(
                    context,
                    binding.bannerAdImageView,
                    adBanner.animatedBannerUrl
                )
                // Cleared after the load starts, so later binds of position 0 show the static
                // image. A URL counts as animated if ".gif" or ".webp" appears anywhere in it.
                BannerAnimationState.playFirstBannerAnimation = false
            } else {
                loadStaticImage(
                    context,
                    binding.bannerAdImageView,
                    adBanner.staticBannerUrl
                )
            }
            // Every accepted tap logs the click and fires the click trackers, even when the banner
            // has no deep link.
            binding.bannerAdImageView.setOnClickListener {
                // Ignores taps until the current click finishes. The flag is cleared when the
                // click's coroutine below ends, however it ends.
                if (isAnimationRunning) return@setOnClickListener
                isAnimationRunning = true
                KeyboardEventLogger.logBannerClicked(
                    screenName,
                    selectedTabName,
                    adBanner.id,
                    adBanner.staticBannerUrl,
                    adBanner.redirectionType,
                    "vertical",
                    adBanner.brandCampaignID,
                    getDeepLinkId(adBanner.deeplink)
                )
                // The deep-link check runs inside the coroutine. An empty link just clears the
                // flag and returns, so nothing opens.
                viewScope.launch {
                    if (!StringUtils2.isNotNullOrEmpty(adBanner.deeplink)) {
                        isAnimationRunning = false
                        return@launch
                    }
                    // The time limit is the scroll interval with a floor of 500 ms: 300 becomes
                    // 500, and 1200 stays 1200.
                    val delay = FontPrefs.getInstance()
                        .getScrollIntervalMillis().takeIf { it > 500L } ?: 500L
                    // `withTimeoutOrNull` yields null when the limit passes first. The limit can
                    // only interrupt `handleDeepLink` at its suspension points.
                    val result = withTimeoutOrNull(delay) {
                        handleDeepLink(
                            context,
                            adBanner.deeplink ?: "",
                            DeepLinkHandleSource(
                                DeepLinkHandleSourceType.KEYBOARD,
                                DeepLinkSourcePlacement.QUICK_REPLY
                            ),
                            "",
                            BobbleKeyboardService.currentPackageName,
                            "",
                            TextHolder.current().text,
                            null,
                            null
                        )
                    }
                    // The deep link was not handled in time: share the banner instead
                    if (result == null) {
                        // Decoding runs on IO, then the share call runs on Main.
                        withContext(Dispatchers.Main) {
                            val decodedURL =
                                withContext(Dispatchers.IO) {
                                    // URL-decodes the link, for example "%20" to a space. A
                                    // malformed escape throws, which ends the coroutine, but the
                                    // completion handler still clears the flag.
                                    URLDecoder.decode(
                                        adBanner.deeplink ?: "",
                                        "UTF-8"
                                    )
                                }
                            // Reads the TEXT parameter from the decoded link. If it is absent, the
                            // image is shared with empty text.
                            val text =
                                DeepLinkData(decodedURL).getStringForKey(
                                    DeeplinkParam.TEXT
                                ) ?: ""

                            TextualUtils.shareImageAndText(adBanner.staticBannerUrl ?: "", text)
                        }
                    }
                    // Clears the flag on the normal path. `invokeOnCompletion` also clears it when
                    // the coroutine is cancelled or throws.
                    isAnimationRunning = false
                }.invokeOnCompletion { isAnimationRunning = false }
                // Trackers are logged right after launching, without waiting for the deep link
                // outcome.
                Tracker.logMultiple(adBanner.trackers?.click)
            }
        }
    }

    /**
     * Turns Glide's callback into a suspending call. It returns the decoded drawable, or null when
     * the UI can't be shown or the load fails. It throws if `position` is outside `bannerList`.
     */
    private suspend fun loadAnimatedDrawable(position: Int): Drawable? {
        return suspendCancellableCoroutine { continuation ->
            if (!Utils.canShowUi(context)) {
                continuation.resume(null)
                return@suspendCancellableCoroutine
            }
            // A `CustomTarget` created without arguments requests the image at its original size,
            // and it is not tied to any view.
            Glide.with(context).load(bannerList[position].animatedBannerUrl)
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        continuation.resume(null)
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        continuation.resume(resource)
                    }

                    // Nothing to release here: the caller owns the drawable once it has been set
                    // on a view.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    // Find an ImageView for a position (vertical only)
    private fun findImageView(recyclerView: RecyclerView, position: Int): AppCompatImageView? {
        // Returns null when no holder is laid out at that position, including `NO_POSITION` (-1)
        // from an empty layout.
        val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: return null
        return (holder as VerticalBannerAdViewHolder).binding.bannerAdImageView
    }

    // Stop animation by reading actual drawable type
    private fun stopAnimation(position: Int, recyclerView: RecyclerView) {
        // Only animated drawables are stopped. A static drawable is left as it is.
        val imageView = findImageView(recyclerView, position) ?: return
        when (val drawable = imageView.drawable) {
            is GifDrawable -> drawable.stop()
            is WebpDrawable -> drawable.stop()
        }
    }

    // Show the static image for a banner view
    private fun showStaticBanner(view: AppCompatImageView, position: Int) {
        // Swaps to the static image only when the view currently shows an animation, which avoids
        // reloading banners that are already static.
        val drawable = view.drawable
        if ((drawable is GifDrawable || drawable is WebpDrawable) && Utils.canShowUi(context)) {
            Glide.with(context)
                .load(bannerList[position].staticBannerUrl)
                .into(view)
        }
    }

    /**
     * Replaces the contents of the same list instance and rebinds everything, so every banner logs
     * an impression again. `currentPosition` is left unchanged.
     */
    fun updateBanners(updatedList: List<AdBanner>) {
        try {
            bannerList.clear()
            bannerList.addAll(updatedList)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every position gets the same type, the ordinal of `bannerType`, which `onCreateViewHolder`
     * maps back to a holder class.
     */
    override fun getItemViewType(position: Int): Int {
        return when(bannerType){
            BannerAdType.VIEW_TYPE_VERTICAL_BANNER_AD -> BannerAdType.VIEW_TYPE_VERTICAL_BANNER_AD.ordinal
            BannerAdType.VIEW_TYPE_HORIZONTAL_BANNER_AD -> BannerAdType.VIEW_TYPE_HORIZONTAL_BANNER_AD.ordinal
        }
    }

    /**
     * Only the vertical holder needs the position, for its first-banner animation check.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HorizontalBannerAdViewHolder -> {
                holder.bind(bannerList[position])
            }

            is VerticalBannerAdViewHolder -> {
                holder.bind(bannerList[position], position)
            }
        }
    }

    /**
     * Each holder is inflated with `attachToParent` false, so the RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            BannerAdType.VIEW_TYPE_HORIZONTAL_BANNER_AD.ordinal -> {
                val binding = HorizontalBannerAdItemBinding.inflate(inflater, parent, false)
                HorizontalBannerAdViewHolder(binding)
            }

            BannerAdType.VIEW_TYPE_VERTICAL_BANNER_AD.ordinal -> {
                val binding = VerticalBannerAdItemBinding.inflate(inflater, parent, false)
                VerticalBannerAdViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * A vertical banner leaving the screen mid-animation is switched back to its static image, so
     * it returns static.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VerticalBannerAdViewHolder) {
            // `bindingAdapterPosition` is `NO_POSITION` (-1) when the item was removed or the data
            // is changing. The range check below skips those cases.
            val position = holder.bindingAdapterPosition
            if (position !in bannerList.indices) return
            val imageView = holder.binding.bannerAdImageView
            when {
                imageView.drawable is GifDrawable || imageView.drawable is WebpDrawable -> {
                    if (!Utils.canShowUi(context)) return
                    Glide
                        .with(context)
                        .load(bannerList[position].staticBannerUrl)
                        .into(imageView)
                }
                else -> return
            }
        }
    }


    /**
     * Clears the Glide request held by a recycled vertical holder's image view before the holder
     * is rebound.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (Utils.canShowUi(context) && holder is VerticalBannerAdViewHolder ) {
            Glide.with(context).clear(holder.binding.bannerAdImageView)
        }
    }

    /** Starts the animation controller; safely stops previous controller first. */
    fun animationController(
        recyclerView: RecyclerView,
        layoutManager: LinearLayoutManager,
    ) {
        // Cancelling first ensures at most one cycle per adapter. The cancelled cycle stops its
        // current banner's animation in its catch block.
        animationJob?.cancel()
        animationJob =
            viewScope.launch {
                try {
                    // Playback time per banner: values under 2000 ms are raised to 5000 ms, so
                    // 1500 becomes 5000 and 3000 stays 3000.
                    val duration = FontPrefs.getInstance().getAutoPlayDuration()
                    // A banner less than 25% visible is made static and left out. For example, if
                    // 2..5 are on screen, 2 is 10% shown and 5 is 80% shown, the range becomes
                    // 3..5.
                    var firstVisible = layoutManager.findFirstVisibleItemPosition()
                    // With no laid-out holder at the edge, the cycle ends without animating
                    // anything.
                    val firstView = findImageView(recyclerView, firstVisible) ?: return@launch
                    if (ViewUtil.getVisiblePercentage(firstView) < 25) {
                        showStaticBanner(firstView, firstVisible)
                        firstVisible += 1
                    }
                    var lastVisible = layoutManager.findLastVisibleItemPosition()
                    val lastView = findImageView(recyclerView, lastVisible) ?: return@launch
                    if (ViewUtil.getVisiblePercentage(lastView) < 25) {
                        showStaticBanner(lastView, lastVisible)
                        lastVisible -= 1
                    }
                    // Resumes from the saved position if it is still in range, and otherwise
                    // starts at the first eligible banner.
                    if (currentPosition !in firstVisible..lastVisible) currentPosition = firstVisible
                    // One pass covers each eligible banner once. With range 3..5 and
                    // `currentPosition` 4, it plays 4, then 5, then 3, and the job ends.
                    var countdown = lastVisible - firstVisible + 1

                    // Play each visible banner's animation in turn, then restore its static image
                    while (countdown-- > 0) {
                        // Stops promptly if cancelled between banners.
                        ensureActive()
                        // A banner without an animated URL ends the whole pass, not just its own
                        // turn.
                        val url = bannerList[currentPosition].animatedBannerUrl ?: break
                        // The format check is a substring test. A URL with neither extension logs
                        // an error and ends the pass.
                        if (!url.contains(".gif") && !url.contains(".webp")) {
                            ErrorEventLogger.logError(
                                screenName ?: "kb_textual_content",
                                BobbleKeyboardService.currentPackageName,
                                errorCode = null,
                                errorMessage = "Invalid Animated Content Format",
                                errorOccurredAt = "vertical_ads_banner",
                                errorType = "invalid file type"
                            )
                            break
                        }
                        val imageView = findImageView(recyclerView, currentPosition) ?: break
                        // A failed load ends the pass. Banners already played have been restored
                        // to static.
                        val drawable = loadAnimatedDrawable(currentPosition) ?: break
                        imageView.setImageDrawable(drawable)
                        when (drawable) {
                            is GifDrawable -> drawable.start()
                            is WebpDrawable -> drawable.start()
                        }
                        val delayMs = if (duration < 2000) 5000L else duration
                        // Cancellation during this wait lands in the catch below while
                        // `currentPosition` still points at the playing banner.
                        delay(delayMs)
                        // The static image replaces the animated drawable once its time is up.
                        if (Utils.canShowUi(context)) {
                            Glide
                                .with(context)
                                .load(bannerList[currentPosition].staticBannerUrl)
                                .into(imageView)
                        }
                        // Wraps from the last eligible banner back to the first.
                        currentPosition =
                            if (currentPosition < lastVisible) currentPosition + 1 else firstVisible
                    }
                } catch (e: Exception) {
                    // Stops the playing banner's animation and then rethrows, so the job still
                    // completes as cancelled.
                    if (e is CancellationException) {
                        try {
                            stopAnimation(currentPosition, recyclerView)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        } finally {
                            throw e
                        }
                    } else {
                        // Any other error is printed and the cycle ends without being restarted.
                        e.printStackTrace()
                    }
                }
            }
    }

    /**
     * Makes the next `animationController` run start from position 0 if it is visible, and
     * otherwise from the first eligible banner.
     */
    fun resetPosition() {
        currentPosition = 0
    }

    /**
     * The count always matches `bannerList`, which `updateBanners` replaces in place.
     */
    override fun getItemCount(): Int = bannerList.size

}
