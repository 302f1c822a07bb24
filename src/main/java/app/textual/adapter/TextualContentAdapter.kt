/*
 * Feeds a RecyclerView with five kinds of rows. Card, image and text items come from
 * TextualContent entries. Vertical or horizontal banner placements are stored as maps from a
 * placement key to AdBanner lists, and a loading row can take the last position. getItemViewType
 * picks the row kind from each entry, onCreateViewHolder builds the matching inner holder, and
 * onBindViewHolder hands the entry to that holder. Binding logs impressions and view events.
 * Clicks open deep links, share content or commit text through coroutines launched in one
 * adapter-wide main-thread scope, which onDetachedFromRecyclerView cancels. The companion flags
 * are shared by every adapter instance.
 */
package app.textual.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.GestureDetector
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.constraintlayout.widget.ConstraintSet
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.bumptech.glide.Glide
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.content.textual.TextualContentView
import com.lorlemex.keyboard.content.textual.model.AdBanner
import com.lorlemex.keyboard.content.textual.model.BannerSettings
import com.lorlemex.keyboard.content.textual.model.Ctas
import com.lorlemex.keyboard.content.textual.model.TextualContent
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import app.analytics3.ErrorEventLogger
import analytics2.KeyboardEventLogger
import app.callbacks.LoadFailureListener
import app.callbacks.RecyclerViewHost
import app.deeplink.DeepLinkData
import app.deeplink.DeepLinkFeature
import app.deeplink.getDeepLinkId
import app.deeplink.handleDeepLink
import app.fonts.FontPrefs
import app.util3.AnalyticsKeys
import app.util3.Utils
import acid.TextHolder
import textual.utils.TextualUtils
import app.ui.binding2.HorizontalBannerItemBinding
import app.ui.binding2.TextualCardBinding
import app.ui.binding2.TextualContentLoadingBinding
import app.ui.binding2.TextualImageItemBinding
import app.ui.binding2.TextualTextItemBinding
import app.ui.binding2.VerticalBannerPlacementItemBinding
import androidx.core.content.ContextCompat
import app.textual.model.BannerAdType
import app.textual.model.TextualViewType
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * textualContentItems is changed in place by insertItems and read by position in getItemViewType
 * and onBindViewHolder, so anyone holding the same list sees the appended entries. The tab and
 * screen values are only passed on to analytics calls and banner adapters. bannerSettings styles
 * vertical placements only.
 */
class TextualContentAdapter(
    private val context: Context,
    val textualContentItems: MutableList<Any>,
    private val theme: Theme,
    private val selectedTabPosition: Int,
    private val selectedTabId: Int,
    private val selectedTabName: String?,
    private val screenPrevious: String?,
    private val screenAt: String?,
    private var textualRecyclerViewInterface: RecyclerViewHost?,
    private val bannerSettings: BannerSettings?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These flags live in the companion, so all adapter instances share them. isAttached follows
     * attach and detach of any adapter. isClickLocked blocks further CTA clicks while one is being
     * processed.
     */
    companion object {
        var isAttached = false
        var isClickLocked = false
    }

    /**
     * Every holder of this adapter shares this list. Each bind clears it, adds the content kind
     * and any CTA labels, then passes it to logContentViewed, so it only ever describes the most
     * recent bind.
     */
    val trackingList = ArrayList<String>()
    /**
     * Every vertical banner's inner RecyclerView gets this one pool, so banner item views can be
     * reused across placements.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * The element is keyed by CoroutineExceptionHandler's own key, so the scope treats it as its
     * exception handler and uncaught failures in launched coroutines reach
     * ErrorHandler.handleException.
     */
    private val exceptionHandler = ErrorHandler(CoroutineExceptionHandler)
    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread.
     * SupervisorJob keeps one failing child from cancelling its siblings.
     * onDetachedFromRecyclerView cancels this scope, and launch calls made on it afterwards do not
     * run.
     */
    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + exceptionHandler)

    private fun applyTitleGravity(
        binding: VerticalBannerPlacementItemBinding,
        settings: BannerSettings?
    ) {
        // A missing settings object, vertical block or alignment becomes "unknown". Like any other
        // unrecognised value, it aligns the title to START.
        when (settings?.vertical?.titleAlignment ?: "unknown") {
            "left" -> binding.textView.gravity = Gravity.START
            "center" -> binding.textView.gravity = Gravity.CENTER
            "right" -> binding.textView.gravity = Gravity.END
            else -> binding.textView.gravity = Gravity.START
        }
    }

    /**
     * Appends after the current end and notifies only the new range. For example, 10 existing
     * items plus 4 new ones notifies positions 10 to 13. updateList posts this to the main thread.
     */
    private fun insertItems(updatedList: MutableList<out Any>) {
        val startPosition = textualContentItems.size
        textualContentItems.addAll(updatedList)
        notifyItemRangeInserted(startPosition, updatedList.size)
    }

    /**
     * Styles a vertical placement from bannerSettings.vertical. It is called from
     * onCreateViewHolder, once per created holder and not on each bind, so colors and title
     * reflect the settings at creation time.
     */
    private fun bindVerticalBanner(binding: VerticalBannerPlacementItemBinding) {
        val title = bannerSettings?.vertical?.title
        val lightTheme = bannerSettings?.vertical?.lightThemeBackgroundColor
        val lightThemeTitle = bannerSettings?.vertical?.lightThemeTitleColor
        val darkTheme = bannerSettings?.vertical?.darkThemeBackgroundColor
        val darkThemeTitle = bannerSettings?.vertical?.darkThemeTitleColor

        // Color.parseColor throws on a null or malformed string, so a missing or bad background
        // color leaves the row transparent.
        val backgroundColor = try {
            if (theme.isLightTheme) Color.parseColor(lightTheme) else Color.parseColor(darkTheme)
        } catch (e: Exception) {
            Color.TRANSPARENT
        }

        binding.root.setBackgroundColor(backgroundColor)

        // Without a title, the text view is hidden. With a title, the text color falls back to the
        // theme's key text color when the configured color cannot be parsed.
        if (!title.isNullOrEmpty()) {
            binding.textView.text = title
            applyTitleGravity(binding, bannerSettings)
            val textColor = try {
                if (theme.isLightTheme) Color.parseColor(lightThemeTitle) else Color.parseColor(darkThemeTitle)
            } catch (e: Exception) {
                Color.parseColor(theme.keyTextColor)
            }
            binding.textView.setTextColor(textColor)
        } else binding.textView.visibility = View.GONE
    }

    override fun getItemViewType(position: Int): Int {
        // While the host reports loading, the last position is typed as the loading row, whatever
        // entry is stored there. getItemCount adds no extra position for it.
        if (position == itemCount - 1 && textualRecyclerViewInterface?.isContentLoading() == true) {
            return TextualViewType.VIEW_TYPE_LOADING_STATE.ordinal
        }
        return when (val item = textualContentItems[position]) {
            is MutableMap<*, *> -> {
                // The first key that is "vertical" or "horizontal" decides the placement type. A
                // map with neither key gets the base class's view type.
                item.keys.forEach { key ->
                    when (key) {
                        "vertical" -> return TextualViewType.VIEW_TYPE_VERTICAL_BANNER_PLACEMENT.ordinal
                        "horizontal" -> return TextualViewType.VIEW_TYPE_HORIZONTAL_BANNER_PLACEMENT.ordinal
                    }
                }
                super.getItemViewType(position)
            }

            is TextualContent -> when (item.viewType ?: "unknown") {
                "image" -> TextualViewType.VIEW_TYPE_IMAGE.ordinal
                "text" -> TextualViewType.VIEW_TYPE_TEXT.ordinal
                "card" -> TextualViewType.VIEW_TYPE_CARD.ordinal
                else -> super.getItemViewType(position)
            }

            else -> super.getItemViewType(position)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // onDetachedFromRecyclerView clears this shared flag again.
        isAttached = true
    }

    /**
     * Positions beyond the list are skipped. The holder's class, not the entry, picks the branch,
     * so each cast assumes getItemViewType typed the entry correctly. Exceptions are printed and
     * the row is left as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (position < textualContentItems.size) {
                val item = textualContentItems[position]
                when {
                    holder is TextualCardViewHolder -> holder.bind(item as TextualContent, position)
                    holder is TextualImageViewHolder -> holder.bind(item as TextualContent, position)
                    holder is TextualTextViewHolder -> holder.bind(item as TextualContent, position)
                    holder is LoadingViewHolder -> holder.showLoading()
                    // Both banner holders share this branch, and each key's value is routed to the
                    // holder kind named by the key. A missing or empty banner list leaves the
                    // holder unbound.
                    holder is HorizontalBannerViewHolder || holder is VerticalBannerViewHolder -> {
                        try {
                            // Banner items are maps from placement ("vertical"/"horizontal") to their banners
                            @Suppress("UNCHECKED_CAST")
                            val map = item as? MutableMap<String, List<AdBanner>>
                            if (map != null) {
                                map.keys.forEach { key ->
                                    val value = map[key]
                                    when (key) {
                                        "horizontal" -> {
                                            if (value?.isNotEmpty() == true)
                                                (holder as HorizontalBannerViewHolder).bindBanners(value)
                                        }

                                        "vertical" -> {
                                            if (value?.isNotEmpty() == true)
                                                (holder as VerticalBannerViewHolder).bindBanners(value)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each binding is inflated with attachToParent false, because RecyclerView attaches the item
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TextualViewType.VIEW_TYPE_CARD.ordinal -> TextualCardViewHolder(TextualCardBinding.inflate(inflater,
                parent,
                false))

            TextualViewType.VIEW_TYPE_IMAGE.ordinal -> TextualImageViewHolder(TextualImageItemBinding.inflate(inflater,
                parent,
                false))

            TextualViewType.VIEW_TYPE_TEXT.ordinal -> TextualTextViewHolder(TextualTextItemBinding.inflate(inflater,
                parent,
                false))

            TextualViewType.VIEW_TYPE_HORIZONTAL_BANNER_PLACEMENT.ordinal ->
                HorizontalBannerViewHolder(HorizontalBannerItemBinding.inflate(inflater,
                    parent,
                    false))

            // Styling runs here rather than in bind, and the inner list is given the adapter-wide
            // pool.
            TextualViewType.VIEW_TYPE_VERTICAL_BANNER_PLACEMENT.ordinal -> {
                val binding = VerticalBannerPlacementItemBinding.inflate(inflater, parent, false)
                bindVerticalBanner(binding)
                binding.recyclerView.setRecycledViewPool(recycledViewPool)
                VerticalBannerViewHolder(binding)
            }

            TextualViewType.VIEW_TYPE_LOADING_STATE.ordinal -> {
                val binding = TextualContentLoadingBinding.inflate(inflater, parent, false)
                // The new loading holder is also stored in
                // TextualContentView.textualContentLoadFailed. As a LoadFailureListener, its
                // onLoadFailed hides the progress bar.
                LoadingViewHolder(binding).also { TextualContentView.textualContentLoadFailed = it }
            }

            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * Tears down adapter-wide state. It resets the shared flags and drops the host, which turns
     * updateList into a no-op. It also cancels the coroutine scope and removes the pending
     * auto-scroll step of each horizontal banner still attached as a child. Recycled horizontal
     * holders already had theirs removed in onViewRecycled.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        BannerAdsAdapter.isAnimationRunning = false
        isAttached = false
        textualRecyclerViewInterface = null
        scope.cancel()
        isClickLocked = false
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(child)
            if (holder is HorizontalBannerViewHolder) {
                holder.cancelScroll()
            }
        }
    }

    /**
     * Stops the inner banner adapter's animation job when a vertical placement leaves the window.
     * The scroll listener can restart it the next time the inner list becomes idle.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VerticalBannerViewHolder) {
            val adapter = holder.binding.recyclerView.adapter
            if (adapter is BannerAdsAdapter) adapter.animationJob?.cancel()
        }
    }

    /**
     * Removes listeners added during bind, so a reused holder does not stack duplicates.
     * Horizontal holders also drop their queued auto-scroll step.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is VerticalBannerViewHolder) {
            holder.unbind()
        }
        if (holder is HorizontalBannerViewHolder) {
            holder.unbind()
            holder.cancelScroll()
        }
    }

    /**
     * Posting defers the insert to the host RecyclerView's message queue, on the main thread. If
     * the host or its RecyclerView is null, for example after detach, the items are not added and
     * no error is raised.
     */
    fun updateList(updatedList: MutableList<out Any>) {
        try {
            textualRecyclerViewInterface?.getRecyclerView()?.post {
                insertItems(updatedList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts stored entries only. The loading row takes the last of them rather than an extra
     * position.
     */
    override fun getItemCount() = textualContentItems.size

    /**
     * Card rows show an optional preview image, up to three text blocks chosen by type, and up to
     * two CTA buttons, each with its own click path.
     */
    inner class TextualCardViewHolder(private val binding: TextualCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TextualContent, position: Int) {
            try {
                // Impression trackers fire on every bind, so a card scrolled back into view is
                // logged again.
                Tracker.logMultiple(item.trackers?.impression)
                trackingList.clear()
                // start and timeSpent measure how long this bind itself took, and that duration is
                // sent to logContentViewed.
                val start = System.currentTimeMillis()
                // The CTA container starts hidden, and bindCtas shows it only when at least one
                // CTA exists. This keeps a recycled holder from showing an earlier item's buttons.
                binding.ctaContainer.visibility = View.GONE

                if (theme.isLightTheme) {
                    binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context,
                        R.color.textual_font_card_background_light))
                    binding.copyBuyTextView.setTextColor(ContextCompat.getColor(context,
                        R.color.black))
                    binding.shareButtonTextView.setTextColor(ContextCompat.getColor(context,
                        R.color.black))
                    binding.headingText.setTextColor(ContextCompat.getColor(context,
                        R.color.black))
                    binding.paragraphText.setTextColor(ContextCompat.getColor(context,
                        R.color.web_view_error_view_light_sub_text_color))
                    binding.subText.setTextColor(ContextCompat.getColor(context,
                        R.color.web_view_error_view_light_sub_text_color))
                } else {
                    binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context,
                        R.color.textual_font_card_background_dark))
                    binding.copyBuyTextView.setTextColor(ContextCompat.getColor(context,
                        R.color.white))
                    binding.shareButtonTextView.setTextColor(ContextCompat.getColor(context,
                        R.color.white))
                    binding.headingText.setTextColor(ContextCompat.getColor(context,
                        R.color.white))
                    binding.paragraphText.setTextColor(ContextCompat.getColor(context,
                        R.color.transparent_70))
                    binding.subText.setTextColor(ContextCompat.getColor(context,
                        R.color.transparent_70))
                }

                try {
                    val imageUrl = item.imageURL
                    // Glide loads only when Utils.canShowUi allows it. When it does not, or the
                    // URL is null, the preview card is hidden.
                    if (Utils.canShowUi(context) && imageUrl != null) {
                        binding.previewImageCard.visibility = View.VISIBLE
                        Glide.with(context).load(imageUrl).into(binding.previewImage)
                    } else {
                        binding.previewImageCard.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                trackingList.add("card")
                // All three text views are hidden first, so a reused holder shows only the types
                // present in this item. Unknown types are ignored, and a repeated type keeps its
                // last text.
                hideTextViews()
                item.cardTexts?.forEach {
                    when (it.type) {
                        "header" -> {
                            binding.headingText.visibility = View.VISIBLE
                            binding.headingText.text = it.text
                        }

                        "paragraph" -> {
                            binding.paragraphText.visibility = View.VISIBLE
                            binding.paragraphText.text = it.text
                        }

                        "subText" -> {
                            binding.subText.visibility = View.VISIBLE
                            binding.subText.text = it.text
                        }
                    }
                }

                bindCtas(item, position)

                val timeSpent = System.currentTimeMillis() - start
                KeyboardEventLogger.logContentViewed(
                    selectedTabPosition,
                    selectedTabName,
                    trackingList,
                    item.id,
                    position,
                    timeSpent,
                    screenPrevious,
                    screenAt,
                    selectedTabId
                )
                binding.cardView.setOnClickListener { view -> onCardClicked(item, position, view) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Runs in the adapter scope. One random correlation id ties the click trackers to the deep
         * link handling. A card with a deep link opens it from the keyboard's quick-reply
         * placement, passing the current text held in TextHolder. Without a deep link, the image
         * and the action's share text are shared, and an empty string is used when no share text
         * is set.
         */
        private fun onCardClicked(item: TextualContent, position: Int, view: View) {
            scope.launch {
                val correlationId = UUID.randomUUID().toString()
                val cardAction = item.action
                val deepLinkId = cardAction?.deeplink?.let { DeepLinkData(it).deeplinkId }
                Tracker.logMultiple(item.trackers?.click, correlationId)
                KeyboardEventLogger.logTextualContentClicked(selectedTabId,selectedTabName, selectedTabPosition,
                    "card", screenAt, screenPrevious, position, item.id,deepLinkId)

                val deeplink = cardAction?.deeplink
                if(deeplink!=null){
                    handleDeepLink(context,deeplink,DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD,DeepLinkSourcePlacement.QUICK_REPLY),packageName = BobbleKeyboardService.packageName,otfText = TextHolder.getInstance().text,clickId = correlationId)
                }
                else{
                    TextualUtils.shareImageAndText(item.imageURL, cardAction?.shareText ?: "")
                }
            }
        }

        /**
         * Only indices 0 and 1 render. Index 0 fills the copy/buy button and hides the share
         * button, and index 1 shows and fills the share button. Any further CTA only logs an error
         * event. Each button's width is a fraction of the container set through a ConstraintSet:
         * widthPercentage 40 becomes constrainPercentWidth 0.4.
         */
        private fun bindCtas(item: TextualContent, position: Int) {
            item.ctas?.forEachIndexed { index, cta ->
                binding.ctaContainer.visibility = View.VISIBLE
                if (index == 0) {
                    cta.text?.let { trackingList.add(it) }
                    binding.copyBuyButton.visibility = View.VISIBLE
                    binding.shareButton.visibility = View.GONE
                    val copyBuyConstraint = ConstraintSet()
                    // clone copies the container's current constraints, so applyTo changes only
                    // this button's width and keeps the rest of the layout.
                    copyBuyConstraint.clone(binding.ctaContainer)
                    copyBuyConstraint.constrainPercentWidth(binding.copyBuyButton.id, cta.widthPercentage / 100.0f)
                    copyBuyConstraint.applyTo(binding.ctaContainer)

                    if (Utils.canShowUi(context)) {
                        if (theme.isLightTheme) {
                            Glide.with(context).load(cta.lightThemeBackgroundImage)
                                .into(binding.copyBuyCtaBackground)
                            Glide.with(context).load(cta.lightThemeIconImage)
                                .into(binding.copyBuyImageView)
                        } else {
                            Glide.with(context).load(cta.darkThemeBackgroundImage)
                                .into(binding.copyBuyCtaBackground)
                            Glide.with(context).load(cta.darkThemeIconImage)
                                .into(binding.copyBuyImageView)
                        }
                    }

                    // A CTA text color that cannot be parsed falls back to the theme's key text
                    // color.
                    val textColor = try {
                        Color.parseColor(cta.textColor)
                    } catch (e: Exception) {
                        Color.parseColor(theme.keyTextColor)
                    }
                    binding.copyBuyTextView.setTextColor(textColor)
                    binding.copyBuyTextView.text = cta.text

                    binding.copyBuyButton.setOnClickListener { view ->
                        onCtaClicked(
                            cta,
                            item,
                            position,
                            view
                        )
                    }
                } else if (index == 1) {
                    cta.text?.let { trackingList.add(it) }
                    binding.shareButton.visibility = View.VISIBLE
                    val shareConstraint = ConstraintSet()
                    shareConstraint.clone(binding.ctaContainer)
                    shareConstraint.constrainPercentWidth(binding.shareButton.id, cta.widthPercentage / 100.0f)
                    shareConstraint.applyTo(binding.ctaContainer)

                    if (Utils.canShowUi(context)) {
                        if (theme.isLightTheme) {
                            Glide.with(context).load(cta.lightThemeBackgroundImage)
                                .into(binding.shareCtaBackground)
                            Glide.with(context).load(cta.lightThemeIconImage)
                                .into(binding.shareButtonImageView)
                        } else {
                            Glide.with(context).load(cta.darkThemeBackgroundImage)
                                .into(binding.shareCtaBackground)
                            Glide.with(context).load(cta.darkThemeIconImage)
                                .into(binding.shareButtonImageView)
                        }
                    }

                    binding.shareButtonTextView.text = cta.text
                    val textColor = try {
                        Color.parseColor(cta.textColor)
                    } catch (e: Exception) {
                        Color.parseColor(theme.keyTextColor)
                    }
                    binding.shareButtonTextView.setTextColor(textColor)
                    binding.shareButton.setOnClickListener { view ->
                        onShareClicked(
                            cta,
                            item,
                            position,
                            view
                        )
                    }
                } else {
                    // The error event is attributed to screenAt, or to kb_home when no screen was
                    // given.
                    val at = screenAt ?: "kb_home"
                    ErrorEventLogger.logError(at,
                        BobbleKeyboardService.packageName,
                        "",
                        "Unknown Textual Content CTA(s) with size > 2, as per JIRA it is limited to size <= 2",
                        "textual_content",
                        AnalyticsKeys.viewKey)
                }
            }
        }

        /**
         * The lock is shared across all adapters, so after this click further CTA clicks are
         * ignored until processCtaClick releases it.
         */
        private fun onCtaClicked(cta: Ctas, item: TextualContent, position: Int, view: View) {
            if (isClickLocked) {
                return
            }
            isClickLocked = true
            processCtaClick(cta, item, position)
        }

        /**
         * Behaves exactly like onCtaClicked: both buttons share the same lock and processing.
         */
        private fun onShareClicked(cta: Ctas, item: TextualContent, position: Int, view: View) {
            if (isClickLocked) {
                return
            }
            isClickLocked = true
            processCtaClick(cta, item, position)
        }

        /**
         * Collects every non-empty deep link from the CTA's actions. If none remain, the lock is
         * released at once. Otherwise one coroutine is launched per link, and each logs the click,
         * fires the click trackers with a fresh correlation id and opens its link. Each coroutine
         * releases the lock in finally, so the first one to finish unlocks clicks. For example,
         * two actions with deep links produce two click events and two handleDeepLink calls.
         */
        private fun processCtaClick(cta: Ctas, content: TextualContent, position: Int) {
            val deeplinkList = cta.actions?.mapNotNull { action ->
                action.deeplink?.takeIf { it.isNotEmpty() }
            }?.toMutableList()
            if (deeplinkList.isNullOrEmpty()) {
                isClickLocked = false
                return
            }

            for (deeplink in deeplinkList) {
                scope.launch {
                    try {
                        KeyboardEventLogger.logTextualContentClicked(selectedTabId, selectedTabName, selectedTabPosition,
                            cta.text ?: "unknown", screenAt, screenPrevious , position, content.id,getDeepLinkId(deeplink))
                        val correlationId = UUID.randomUUID().toString()
                        Tracker.logMultiple(content.trackers?.click, correlationId)

                        val path = DeepLinkData(deeplink).path

                        val result = handleDeepLink(context,deeplink,DeepLinkHandleSource(DeepLinkHandleSourceType.KEYBOARD,
                            DeepLinkSourcePlacement.QUICK_REPLY),packageName = BobbleKeyboardService.packageName,otfText = TextHolder.getInstance().text)
                        // The toast appears only when handling succeeded and the link's path is
                        // the clipboard feature's lowercase path.
                        if(result && path == DeepLinkFeature.CLIPBOARD.lowercasePath){
                            GeneralUtils.showToast(context,"Code copied to clipboard")
                        }
                    } finally {
                        isClickLocked = false
                    }
                }
            }
        }

        private fun hideTextViews() {
            binding.headingText.visibility = View.GONE
            binding.paragraphText.visibility = View.GONE
            binding.subText.visibility = View.GONE
        }
    }

    /**
     * Image rows load the item's image and share it together with the action's share text when
     * tapped.
     */
    inner class TextualImageViewHolder(private val binding: TextualImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: TextualContent, position: Int) {
            try {
                Tracker.logMultiple(item.trackers?.impression)
                trackingList.clear()
                val start = System.currentTimeMillis()
                trackingList.add("image")

                if (Utils.canShowUi(context)) {
                    Glide.with(context).load(item.imageURL).into(binding.imageView)
                }

                binding.imageViewCard.setOnClickListener { view ->
                    onImageClicked(
                        item,
                        position,
                        view
                    )
                }

                val timeSpent = System.currentTimeMillis() - start
                KeyboardEventLogger.logContentViewed(
                    selectedTabPosition,
                    selectedTabName,
                    trackingList,
                    item.id,
                    position,
                    timeSpent,
                    screenPrevious,
                    screenAt,
                    selectedTabId
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns before any logging when showSharingUnsupported reports true. No click lock
         * applies here, so each tap logs and shares again.
         */
        private fun onImageClicked(item: TextualContent, position: Int, view: View) {
            if (TextualUtils.showSharingUnsupported(context)) return

            Tracker.logMultiple(item.trackers?.click)
            KeyboardEventLogger.logTextualContentClicked(selectedTabId,selectedTabName, selectedTabPosition,
                "image", screenAt, screenPrevious, position, item.id)

            scope.launch {
                TextualUtils.shareImageAndText(item.imageURL, item.action?.shareText ?: "")
            }
        }
    }

    inner class TextualTextViewHolder(private val binding: TextualTextItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The theme decides both the card background and the text color. The item's text is also
         * what a tap commits.
         */
        fun bind(item: TextualContent, position: Int) {
            try {
                Tracker.logMultiple(item.trackers?.impression)
                trackingList.clear()
                trackingList.add("text")
                val start = System.currentTimeMillis()

                if (theme.isLightTheme) {
                    binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context,
                        R.color.textual_font_card_background_light))
                    binding.textView.setTextColor(ContextCompat.getColor(context,
                        R.color.black))
                } else {
                    binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context,
                        R.color.textual_font_card_background_dark))
                    binding.textView.setTextColor(ContextCompat.getColor(context,
                        R.color.white))
                }

                binding.textView.text = item.text
                val timeSpent = System.currentTimeMillis() - start
                KeyboardEventLogger.logContentViewed(
                    selectedTabPosition,
                    selectedTabName,
                    trackingList,
                    item.id,
                    position,
                    timeSpent,
                    screenPrevious,
                    screenAt,
                    selectedTabId
                )
                binding.cardView.setOnClickListener { view ->
                    onTextClicked(
                        item,
                        position,
                        view
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onTextClicked(item: TextualContent, position: Int, view: View) {
            Tracker.logMultiple(item.trackers?.click)
            KeyboardEventLogger.logTextualContentClicked(selectedTabId,selectedTabName, selectedTabPosition,
                "text", screenAt, screenPrevious,position, item.id)

            // The view shrinks to 95% around its center over 50 ms, and the single reverse repeat
            // brings it back, 100 ms in all. The 120 ms delay below outlasts that. A null text or
            // a missing keyboard commits nothing.
            val scaleAnimation = ScaleAnimation(
                1.0f, 0.95f, 1.0f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                duration = 50
                repeatCount = 1
                repeatMode = Animation.REVERSE
            }
            view.startAnimation(scaleAnimation)
            // Let the press animation play before the text is committed
            scope.launch(Dispatchers.Main) {
                delay(120)
                item.text?.let {
                    KeyboardSwitcher.getInstance().bobbleKeyboard?.commitTextWithEnterAction(it)
                }
            }
        }
    }

    /**
     * Each holder owns one horizontal LinearLayoutManager and one BannerAdsAdapter for its whole
     * life. bindBanners swaps the banner data instead of creating new ones.
     */
    inner class VerticalBannerViewHolder(
        val binding: VerticalBannerPlacementItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private val layoutManager = LinearLayoutManager(
            binding.root.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        private val adapter: BannerAdsAdapter = BannerAdsAdapter(
            screenName = screenAt,
            selectedTabName = selectedTabName,
            context = context,
            bannerList = ArrayList(),
            viewScope = scope,
            bannerType = BannerAdType.VIEW_TYPE_VERTICAL_BANNER_AD
        )

        /**
         * The animation job is restarted through animationController only when the inner list
         * comes to rest. It is cancelled while the user drags or the list settles, so the
         * animation runs only on a still list.
         */
        private val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        adapter.animationJob?.cancel()
                        adapter.animationController(
                            recyclerView,
                            layoutManager
                        )
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING,
                    RecyclerView.SCROLL_STATE_SETTLING -> adapter.animationJob?.cancel()
                }
            }
        }

        // Keeps horizontal swipes inside the banner list instead of the outer vertical list
        private val touchListener = object : RecyclerView.SimpleOnItemTouchListener() {
            // Compares the total movement since the gesture's first event. For example, dx 40 and
            // dy 10 is horizontal, so the parent is told not to intercept. A vertical or equal
            // movement hands interception back to the parent. A null first event changes nothing.
            private val gestureDetector =
                GestureDetector(
                    context,
                    object : GestureDetector.SimpleOnGestureListener() {
                        override fun onScroll(
                            e1: MotionEvent?,
                            e2: MotionEvent,
                            distanceX: Float,
                            distanceY: Float
                        ): Boolean {
                            e1?.let {
                                val deltaX = e2.x - it.x
                                val deltaY = e2.y - it.y
                                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                    binding.recyclerView.parent
                                        .requestDisallowInterceptTouchEvent(true)
                                } else {
                                    binding.recyclerView.parent
                                        .requestDisallowInterceptTouchEvent(false)
                                }
                            }
                            return super.onScroll(e1, e2, distanceX, distanceY)
                        }

                        override fun onFling(
                            e1: MotionEvent?,
                            e2: MotionEvent,
                            velocityX: Float,
                            velocityY: Float
                        ): Boolean {
                            e1?.let {
                                val deltaX = e2.x - it.x
                                val deltaY = e2.y - it.y
                                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                    binding.recyclerView.parent
                                        .requestDisallowInterceptTouchEvent(true)
                                } else {
                                    binding.recyclerView.parent
                                        .requestDisallowInterceptTouchEvent(false)
                                }
                            }
                            return super.onFling(e1, e2, velocityX, velocityY)
                        }
                    }
                )

            // Every event is fed to the detector, but false is always returned, so the inner list
            // keeps handling its own scrolling. Lifting or cancelling restores the parent's right
            // to intercept.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(e)
                val action = e.action
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    rv.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }
        }

        /**
         * Layout manager and adapter are attached once here. Later binds only reset and refill the
         * adapter.
         */
        init {
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = adapter
        }

        /**
         * resetPosition and updateBanners reload the same inner adapter. The touch listener is
         * added on each bind and removed in unbind. onBindViewHolder passes only non-empty lists,
         * so index 0 exists.
         */
        fun bindBanners(imageList: List<AdBanner>) {
            try {
                adapter.resetPosition()
                adapter.updateBanners(imageList)

                binding.root.visibility = View.VISIBLE
                attachTouchListener(binding.recyclerView)

                // Only animated banners need the scroll-driven animation controller
                val url = imageList[0].animatedBannerUrl
                // This is a substring test on the first banner's URL alone. For example, a URL
                // ending in "a.webp?x=1" counts as animated, and a null URL does not.
                val isGifOrWebp = url?.contains(".gif") == true || url?.contains(".webp") == true
                if (isGifOrWebp) {
                    binding.recyclerView.addOnScrollListener(scrollListener)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * clearOnScrollListeners removes every scroll listener on the inner list, including
         * scrollListener, so the next bind can add it again without duplicates.
         */
        fun unbind() {
            binding.recyclerView.removeOnItemTouchListener(touchListener)
            binding.recyclerView.clearOnScrollListeners()
        }

        private fun attachTouchListener(recyclerView: RecyclerView) {
            recyclerView.addOnItemTouchListener(touchListener)
        }
    }

    /**
     * Unlike the vertical holder, this one builds a new layout manager, BannerAdsAdapter and
     * indicator adapter on every bind. A main-thread Handler drives auto-scroll, and pendingScroll
     * holds the most recently scheduled step.
     */
    inner class HorizontalBannerViewHolder(private val binding: HorizontalBannerItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val handler = Handler(Looper.getMainLooper())
        private var pendingScroll: Runnable? = null

        @SuppressLint("ClickableViewAccessibility")
        fun bindBanners(imageList: List<AdBanner>) {
            try {
                val layoutManager = LinearLayoutManager(
                    binding.root.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                binding.root.visibility = View.VISIBLE
                val adapter = BannerAdsAdapter(
                    screenName = screenAt,
                    selectedTabName = selectedTabName,
                    context = context,
                    bannerList = imageList.toMutableList(),
                    viewScope = scope,
                    bannerType = BannerAdType.VIEW_TYPE_HORIZONTAL_BANNER_AD
                )

                binding.recyclerView.layoutManager = layoutManager
                binding.recyclerView.adapter = adapter

                // The indicator list has one entry per banner, and the main list's onScrolled
                // keeps its selection in step.
                val indicatorAdapter = BannerIndicatorAdapter(imageList.size)
                binding.indicatorRecyclerView.layoutManager = LinearLayoutManager(
                    binding.root.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                binding.indicatorRecyclerView.adapter = indicatorAdapter

                try {
                    // setOnTouchListener sees raw events before the RecyclerView handles them, so
                    // any user interaction stops auto-scroll.
                    binding.recyclerView.setOnTouchListener { view, event -> onTouch(view, event) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Prefers the first fully visible banner. When none is fully visible
                        // mid-swipe, the last partly visible one is selected: halfway between
                        // banners 1 and 2, banner 2 is marked.
                        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val index = if (first != RecyclerView.NO_POSITION)
                            first else layoutManager.findLastVisibleItemPosition()
                        indicatorAdapter.setSelectedPosition(index)
                    }
                })
                // Auto-scroll starts after each bind, and scheduleAutoScroll drops any step still
                // queued from an earlier bind.
                scheduleAutoScroll(adapter, layoutManager)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Removes the indicator-sync listener added in bindBanners. The touch listener is replaced
         * on the next bind by setOnTouchListener.
         */
        fun unbind() {
            binding.recyclerView.clearOnScrollListeners()
        }

        fun cancelScroll() {
            // A null token removes every callback and message on this holder's handler, which here
            // is the pending auto-scroll step.
            handler.removeCallbacksAndMessages(null)
        }

        // Any user interaction stops the auto-scroll
        private fun onTouch(v: View, event: MotionEvent?): Boolean {
            // A move, lift or cancel removes the pending step, and nothing reschedules it until
            // the holder is bound again. Returning false leaves the event to the RecyclerView, so
            // swiping still works.
            if (event != null && (event.action == MotionEvent.ACTION_UP ||
                        event.action == MotionEvent.ACTION_CANCEL ||
                        event.action == MotionEvent.ACTION_MOVE)
            ) {
                cancelScroll()
            }
            return false
        }

        /**
         * Clears earlier steps first, so at most one step is queued. It then posts a new step
         * after FontPrefs' autoScrollInterval milliseconds.
         */
        private fun scheduleAutoScroll(
            adapter: BannerAdsAdapter,
            layoutManager: LinearLayoutManager
        ) {
            try {
                handler.removeCallbacksAndMessages(null)
                val runnable = Runnable {
                    autoScrollStep(
                        layoutManager,
                        adapter
                    )
                }
                pendingScroll = runnable
                handler.postDelayed(runnable, FontPrefs.getInstance().autoScrollInterval)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Advances to the next banner, wrapping to the first after the last one
        private fun autoScrollStep(
            layoutManager: LinearLayoutManager,
            adapter: BannerAdsAdapter
        ) {
            // With 3 banners, the steps go 0 to 1, 1 to 2, and 2 back to 0. When no banner is
            // fully visible, -1 leads to 0. Each step schedules the next, so the loop runs until
            // cancelScroll removes the queued step.
            val currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            val nextPosition =
                if (currentPosition == adapter.itemCount - 1) 0 else currentPosition + 1
            binding.recyclerView.smoothScrollToPosition(nextPosition)
            scheduleAutoScroll(adapter, layoutManager)
        }
    }

    /**
     * Both methods check the current visibility first, so repeated calls change nothing.
     */
    inner class LoadingViewHolder(private val binding: TextualContentLoadingBinding) :
        RecyclerView.ViewHolder(binding.root), LoadFailureListener {

        fun showLoading() {
            if (binding.loadingProgressBar.visibility != View.VISIBLE)
                binding.loadingProgressBar.visibility = View.VISIBLE
        }

        override fun onLoadFailed() {
            if (binding.loadingProgressBar.visibility == View.VISIBLE)
                binding.loadingProgressBar.visibility = View.GONE
        }
    }

    // Logs failures of coroutines launched in the adapter scope instead of crashing
    private class ErrorHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Only prints the stack trace. The failed coroutine has already ended, and SupervisorJob
         * keeps the scope's other coroutines running.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
