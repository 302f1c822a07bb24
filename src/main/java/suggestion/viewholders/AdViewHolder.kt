/*
 * Binds a sponsored suggestion item onto one of four card layouts, chosen by which binding the
 * constructor receives; each constructor fixes the card style and maps the shared view fields.
 * bind is the full entry point: it restarts impression tracking, loads the main and provider icons
 * through Glide, and wires a debounced click that reports the adapter position. It then fills the
 * text per card style and adjusts the icon layout for dynamic icons. rebindItem repeats only the
 * impression reset and text step, so it relies on an earlier bind for icons and the click
 * listener. bindCtaVisibility acts only on the vertical store card, whose binding is kept in
 * binderBase.
 */
package suggestion.viewholders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import ads.velvitec.PlayStoreCtaBinder
import ads.velvitec.PlayStoreCtaVisibility
import ads.velvitec.ScriptTagHandler
import ads.velvitec.applyIconSizeSuggestion
import ads.velvitec.setIconSize
import ads.toSpanned
import app.cardtypes.CardStyle
import app.ui.binding.CompactCardBinding
import app.ui.binding.DefaultCardBinding
import app.ui.binding.OldCardBinding
import app.ui.binding.SuggestionCardBinding
import com.quadarix.smart_suggestions.R.color as ColorRes
import com.quadarix.smart_suggestions.R.dimen as DimenRes
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import ads.config.ColorPayload
import ads.config.IconSizeConfig
import java.util.regex.Pattern

class AdViewHolder : BaseSuggestionViewHolder<ViewBinding> {
    /**
     * Taken from the root view once at construction and used for resource dimensions, colors and
     * Glide loads.
     */
    private val context: Context = itemView.rootView.context

    private var separatorPattern: Pattern = Pattern.compile("[-\\\\|:–]")
    /**
     * Receives the adapter position of a click, read at click time by the debounced listener set
     * in bind.
     */
    private val onItemClickListener: (Int) -> Unit
    /**
     * Root card view that handles both impression callbacks and clicks.
     */
    private val impressionLayout: ImpressionConstraintLayout
    private val iconImageView: ShapeableImageView
    private val contentTextView: TextView
    private val subtypeImageView: ShapeableImageView
    private var topBarrier: Barrier?
    private var bottomBarrier: Barrier?
    private var titleTextView: TextView?
    private val adType: CardStyle
    /**
     * Layout targets for the dynamic-icon and product-card adjustments in bind; every access goes
     * through a safe call, so while null those adjustments are skipped.
     */
    private var containerLayout: FrameLayout? = null
    private var guideline: Guideline? = null
    private var descriptionTextView: TextView? = null
    private var textViewSecondary: TextView? = null
    private var footerTextView: TextView? = null
    private var adsColors: ColorPayload?
    private val shouldTruncate: Boolean
    /**
     * Read each time an impression fires, not when the callback is registered, so it can be set or
     * replaced after resetImpression.
     */
    var impressionListener: (() -> Unit)? = null
    /**
     * Points at the same view as titleTextView in every constructor, so the QA label and the title
     * share one TextView.
     */
    private val qaLabelTextView: TextView?
    private var iconSize: IconSizeConfig? = null
    /**
     * Kept so bindCtaVisibility can hand the concrete binding to PlayStoreCtaBinder.
     */
    private var binderBase: ViewBinding?

    constructor(
        itemView: DefaultCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?,
        shouldTruncate: Boolean = true
    ) : super(itemView) {
        // Full card layout with style NEW_UI, shouldTruncate defaulting to true and no icon size
        // config, so applyIconStyle only applies the shape.
        this.onItemClickListener = onItemClickListener
        this.impressionLayout = itemView.defaultCard
        this.iconImageView = itemView.defaultSmartIconImageView
        this.contentTextView = itemView.defaultSuggestionContent
        this.bottomBarrier = itemView.bottomBarrier
        this.subtypeImageView = itemView.ivSubtype
        this.titleTextView = itemView.tvTitle
        this.topBarrier = itemView.topBarrier
        this.adType = CardStyle.NEW_UI
        this.adsColors = adsColors
        this.shouldTruncate = shouldTruncate
        this.qaLabelTextView = this.titleTextView
        this.binderBase = itemView
    }

    constructor(
        itemView: OldCardBinding,
        onItemClickListener: (Int) -> Unit,
        iconSizeVelviTec: IconSizeConfig,
        adsColors: ColorPayload?,
        shouldTruncate: Boolean = true
    ) : super(itemView) {
        // Older card layout, the only one given an IconSizeConfig, which applyIconStyle passes to
        // setIconSize and applyIconSizeSuggestion.
        this.onItemClickListener = onItemClickListener
        this.impressionLayout = itemView.defaultCardOld
        this.iconImageView = itemView.defaultSmartIconImageViewOld
        this.contentTextView = itemView.defaultSuggestionContentOld
        this.bottomBarrier = itemView.bottomBarrierOld
        this.subtypeImageView = itemView.ivSubtypeOld
        this.iconSize = iconSizeVelviTec
        this.titleTextView = itemView.tvTitleOld
        this.topBarrier = itemView.topBarrierOld
        this.adType = CardStyle.OLD_UI
        this.adsColors = adsColors
        this.shouldTruncate = shouldTruncate
        this.qaLabelTextView = this.titleTextView
        this.binderBase = itemView

    }

    constructor(
        itemView: CompactCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?,
        shouldTruncate: Boolean = false
    ) : super(itemView) {
        // Compact layout mapped to BROWSER_UI; unlike the two cards above, it also wires the
        // description and footer views that bindAdItem switches between.
        this.onItemClickListener = onItemClickListener
        this.impressionLayout = itemView.impressionParentLayout
        this.bottomBarrier = itemView.bottomBarrier
        this.iconImageView = itemView.defaultIconBrowserUi
        this.contentTextView = itemView.tvMainTitle
        this.subtypeImageView = itemView.ivSubtype
        titleTextView = itemView.tvTitle
        topBarrier = itemView.topBarrier
        adType = CardStyle.BROWSER_UI
        descriptionTextView = itemView.tvDescription
        footerTextView = itemView.tvFooter
        this.adsColors = adsColors
        this.shouldTruncate = shouldTruncate
        this.qaLabelTextView = this.titleTextView
        this.binderBase = itemView

    }

    constructor(
        itemView: SuggestionCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?,
        shouldTruncate: Boolean = false
    ) : super(itemView) {
        // Maps the same view ids as the compact card but to PLAY_STORE_VERTICAL_UI, and it is the
        // only binding that bindCtaVisibility can cast binderBase to.
        this.onItemClickListener = onItemClickListener
        this.impressionLayout = itemView.impressionParentLayout
        this.bottomBarrier = itemView.bottomBarrier
        this.iconImageView = itemView.defaultIconBrowserUi
        this.contentTextView = itemView.tvMainTitle
        this.subtypeImageView = itemView.ivSubtype
        titleTextView = itemView.tvTitle
        topBarrier = itemView.topBarrier
        adType = CardStyle.PLAY_STORE_VERTICAL_UI
        descriptionTextView = itemView.tvDescription
        footerTextView = itemView.tvFooter
        this.adsColors = adsColors
        this.shouldTruncate = shouldTruncate
        this.qaLabelTextView = this.titleTextView
        this.binderBase = itemView

    }


    /**
     * Shows the image only when GeneralUtils accepts the context and the URL is non-empty;
     * otherwise the view turns INVISIBLE, which keeps its space so the card does not shift. A
     * solid placeholder color fills the view while Glide loads.
     */
    private fun loadIcon(
        iconAspectRatio: Float,
        imageView: ShapeableImageView,
        context: Context,
        imageUrl: String?,
        isAspectRatioFixed: Boolean = false,
        isDynamic: Boolean = false
    ) {
        if (GeneralUtils.isValidContextForGlide(context) && !imageUrl.isNullOrEmpty()) {
            if (isAspectRatioFixed) {
                // Only the provider icon call passes true; a ratio of 1.5, for example, becomes
                // the constraint "1.5:1".
                imageView.setAspectRatio(iconAspectRatio)
            }
            Glide.with(context).load(imageUrl)
                .placeholder(ColorDrawable(ContextCompat.getColor(context, ColorRes.iconPlaceholder)))
                .into(imageView)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.INVISIBLE
        }
    }


    /**
     * Writes the title, plus the subtitle or description where the style has them, and stores a
     * title on item via setTitle. It uses the shouldTruncate argument, not the field. Font sizes
     * come from dimension resources, converted to pixels by getDimension and truncated by toInt.
     */
    private fun bindAdItem(item: BobbleAdItem, shouldTruncate: Boolean) {
        val bobbleAd = item.campaignAdModel

        when (adType) {

            CardStyle.NEW_UI -> {
                val headingFontSize = context.resources.getDimension(DimenRes.newUiTitleTextSize).toInt()
                contentTextView.text = (bobbleAd.title ?: "").toSpanned(
                    ScriptTagHandler(headingFontSize)
                )
                // Stores the unconverted title string, whereas the vertical and compact styles
                // store the text of the spanned result.
                item.setTitle(bobbleAd.title ?: "")
                contentTextView.visibility = View.VISIBLE
            }

            CardStyle.PLAY_STORE_VERTICAL_UI -> {
                val headingFontSize = context.resources.getDimension(DimenRes.playStoreTitleTextSize).toInt()
                val nonTruncatedHeadingFontSize = context.resources.getDimension(DimenRes.playStoreSubtitleTextSize).toInt()
                // title2 wins over the campaign title; with both null the card shows an empty
                // title.
                val title = (item.title2 ?: bobbleAd.title ?: "").toSpanned(
                    ScriptTagHandler(headingFontSize, 1)
                )
                item.setTitle(title.toString())
                val subTitle = bobbleAd.subTitle
                // The two-view layout is used only when a subtitle exists and the caller asks for
                // truncation; a subtitle with shouldTruncate false still takes the else branch and
                // puts the title alone in the footer.
                if (!subTitle.isNullOrEmpty() && shouldTruncate) {
                    descriptionTextView?.visibility = View.VISIBLE
                    contentTextView.visibility = View.VISIBLE
                    footerTextView?.visibility = View.INVISIBLE
                    contentTextView.text = title
                    descriptionTextView?.text = (bobbleAd.subTitle).toSpanned(
                        ScriptTagHandler(nonTruncatedHeadingFontSize, 1)
                    )
                } else {
                    // INVISIBLE rather than GONE, so the hidden views keep their space.
                    contentTextView.visibility = View.INVISIBLE
                    descriptionTextView?.visibility = View.INVISIBLE
                    footerTextView?.apply {
                        text = title
                        visibility = View.VISIBLE
                    }
                }
            }

            CardStyle.BROWSER_UI -> {
                val headingFontSize = context.resources.getDimension(DimenRes.browserTitleTextSize).toInt()
                val nonTruncatedHeadingFontSize = context.resources.getDimension(DimenRes.browserSubtitleTextSize).toInt()
                val title = (item.title2 ?: bobbleAd.title ?: "").toSpanned(
                    ScriptTagHandler(headingFontSize, 1)
                )
                item.setTitle(title.toString())
                val subTitle = bobbleAd.subTitle
                // Same split as the vertical card, but shouldTruncate is ignored: any non-empty
                // subtitle selects the title-plus-description layout.
                if (!subTitle.isNullOrEmpty()) {
                    descriptionTextView?.visibility = View.VISIBLE
                    contentTextView.visibility = View.VISIBLE
                    footerTextView?.visibility = View.INVISIBLE
                    contentTextView.text = title
                    descriptionTextView?.text = (bobbleAd.subTitle).toSpanned(
                        ScriptTagHandler(nonTruncatedHeadingFontSize, 1)
                    )
                } else {
                    contentTextView.visibility = View.INVISIBLE
                    descriptionTextView?.visibility = View.INVISIBLE
                    footerTextView?.apply {
                        text = title
                        visibility = View.VISIBLE
                    }
                }
            }

            CardStyle.OLD_UI -> {
                val headingFontSize = context.resources.getDimension(DimenRes.oldUiTitleTextSize).toInt()
                contentTextView.text =
                    (bobbleAd.title ?: "").toSpanned(
                        ScriptTagHandler(headingFontSize)
                    )
                item.setTitle(bobbleAd.title ?: "")
                contentTextView.visibility = View.VISIBLE
            }
            CardStyle.PRODUCTS_CARD -> {
                val headingFontSize = context.resources.getDimension(DimenRes.productTitleTextSize).toInt()
                val nonTruncatedHeadingFontSize = context.resources.getDimension(DimenRes.productSubtitleTextSize).toInt()
                val textViewSecondaryFontSize =
                    context.resources.getDimension(DimenRes.productDescriptionTextSize).toInt()

                val textTitle = item.title2 ?: bobbleAd.title
                contentTextView.visibility = View.VISIBLE
                descriptionTextView?.visibility = View.VISIBLE
                textViewSecondary?.visibility = View.VISIBLE
                // Title line budget: 2 when both subtitle and description exist, 3 when only one
                // of them exists, and 4 when neither does, so the title takes the room the hidden
                // rows leave.
                var numberLine = 2
                item.setTitle(textTitle ?: "")
                if (bobbleAd.subTitle.isNullOrEmpty() && bobbleAd.description.isNullOrEmpty()) {
                    descriptionTextView?.visibility = View.GONE
                    textViewSecondary?.visibility = View.GONE
                    numberLine = 4
                }
                if (!bobbleAd.subTitle.isNullOrEmpty() && bobbleAd.description.isNullOrEmpty()) {
                    textViewSecondary?.visibility = View.GONE
                    numberLine = 3
                }
                if (bobbleAd.subTitle.isNullOrEmpty() && !bobbleAd.description.isNullOrEmpty()) {
                    descriptionTextView?.visibility = View.GONE
                    numberLine = 3
                }

                contentTextView.maxLines = numberLine
                textTitle?.let {
                    contentTextView.text =
                        (it).toSpanned(
                            ScriptTagHandler(headingFontSize)
                        )
                }

                if (!bobbleAd.description.isNullOrEmpty()) {
                    textViewSecondary?.apply {
                        text = bobbleAd.description.toSpanned(ScriptTagHandler(textViewSecondaryFontSize))
                        maxLines = 1
                    }
                }

                if (!bobbleAd.subTitle.isNullOrEmpty()) {
                    // Hidden until the posted block sets its text and line limit.
                    descriptionTextView?.visibility = View.INVISIBLE
                    // Give the description two lines when the title fits on one
                    contentTextView.post {
                        // post runs after the title has been laid out, when lineCount reflects the
                        // real wrap; for example, a title wrapped to 2 lines leaves the
                        // description 1 line.
                        val descriptionLines = if (contentTextView.lineCount == 1) 2 else 1
                        descriptionTextView?.apply {
                            text = (bobbleAd.subTitle).toSpanned(
                                ScriptTagHandler(nonTruncatedHeadingFontSize)
                            )
                            maxLines = descriptionLines
                            visibility = View.VISIBLE
                        }
                    }
                }
            }
            else -> {}
        }

    }

    /**
     * Full bind for a new item; rebindItem relies on the icons and the click listener set here.
     */
    fun bind(item: BobbleAdItem, shouldTruncate: Boolean) {
        // Done first so impression tracking restarts for the new item before any views change.
        resetImpression()
        if (DirectAdsSDK.adsAppInterface.isQA()) {
            qaLabelTextView?.text = "B"
            qaLabelTextView?.visibility = View.VISIBLE
        }
        // Runs in every mode, so the title view always gets black text, whether or not it carries
        // the QA label "B".
        qaLabelTextView?.setTextColor(Color.BLACK)
        val bobbleAd = item.campaignAdModel
        loadIcon(
            bobbleAd.iconAspectRatio,
            iconImageView,
            context,
            bobbleAd.iconURL,
            isAspectRatioFixed = false,
            isDynamic = bobbleAd.isDynamic
        )
        // The vertical store card gets no provider icon load, so its subtype view keeps its layout
        // state.
        if (adType != CardStyle.PLAY_STORE_VERTICAL_UI) {
            loadIcon(
                bobbleAd.providerIconAspectRatio,
                subtypeImageView,
                context,
                bobbleAd.providerIconURL,
                isAspectRatioFixed = true
            )
        }
        // adapterPosition is read when the click fires, so the callback reports the holder's
        // position at that moment; repeat taps pass through a DebounceOnClickListener built with
        // 2000.
        impressionLayout.setOnClickListener(object : DebounceOnClickListener(2000) {
            override fun onDebounceClick(view: View) = onItemClickListener.invoke(adapterPosition)
        })

        // Text goes in before applyIconStyle, and both come before the dynamic-icon changes below,
        // which set the icon's scale type and background last.
        bindAdItem(item, shouldTruncate)
        applyIconStyle()

        // Dynamic icon: the container gets width 0, which in ConstraintLayout means match
        // constraints, and ends at the guideline; the icon is centered on its own background
        // color.
        if (bobbleAd.isDynamic) {
            val containerParams = containerLayout?.layoutParams as? ConstraintLayout.LayoutParams
            containerParams?.width = 0
            guideline?.let { guideline -> containerParams?.endToStart = guideline.id }
            containerLayout?.layoutParams = containerParams

            iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            iconImageView.setBackgroundColor(
                ContextCompat.getColor(
                    iconImageView.context,
                    ColorRes.dynamicIconBackground
                )
            )
            if (adType == CardStyle.PRODUCTS_CARD) {
                iconImageView.setPadding(4.getDp(), 4.getDp(), 4.getDp(), 4.getDp())
            }
            (iconImageView.layoutParams as? FrameLayout.LayoutParams)?.let {
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        } else {
            // Undoes the dynamic settings for product cards, because the same views may have been
            // bound to a dynamic item before: wrap width, no end constraint, FIT_START and zero
            // padding.
            if (adType == CardStyle.PRODUCTS_CARD) {
                val containerParams = containerLayout?.layoutParams as? ConstraintLayout.LayoutParams
                containerParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                containerParams?.endToStart = ConstraintLayout.LayoutParams.UNSET
                containerLayout?.layoutParams = containerParams
                iconImageView.scaleType = ImageView.ScaleType.FIT_START
                if (adType == CardStyle.PRODUCTS_CARD) {
                    iconImageView.setPadding(
                        0.getDp(),
                        0.getDp(),
                        0.getDp(),
                        0.getDp()
                    )
                }
                (iconImageView.layoutParams as? FrameLayout.LayoutParams)?.let {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // Only a non-dynamic compact card gets this background; a dynamic icon already
            // received the dynamic color above.
            if (adType == CardStyle.BROWSER_UI) {
                iconImageView.setBackgroundColor(
                    ContextCompat.getColor(
                        iconImageView.context,
                        ColorRes.browserIconBackground
                    )
                )
            }
        }
    }

    /**
     * Does nothing for every style except the vertical store card; there the cast of binderBase
     * holds, because only the SuggestionCardBinding constructor sets that style.
     */
    fun bindCtaVisibility(
        playStoreCtaVisibilityOptions: PlayStoreCtaVisibility,
        playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings
    ) {
        if (adType == CardStyle.PLAY_STORE_VERTICAL_UI)
            PlayStoreCtaBinder.applyCtaVisibility(
                playStoreTypingStateCtaSettings,
                playStoreCtaVisibilityOptions,
                binderBase as SuggestionCardBinding
            )
    }

    /**
     * Refreshes only impression tracking and the text; icons, click handling and the layout
     * changes from bind stay as they were.
     */
    fun rebindItem(bobbleAdItem: BobbleAdItem, shouldTruncate: Boolean) {
        resetImpression()
        bindAdItem(bobbleAdItem, shouldTruncate)
    }


    /**
     * Clears the layout's impression state and then attaches a callback that forwards to whatever
     * impressionListener holds when the impression fires.
     */
    fun resetImpression() {
        impressionLayout.reset()
        impressionLayout.setOnImpression {
            impressionListener?.invoke()
        }
    }

    /**
     * Requires the view to carry ConstraintLayout params, since the unchecked cast throws
     * otherwise; the params are assigned back so the new ratio is applied.
     */
    private fun ImageView.setAspectRatio(aspectRatio: Float) {
        val params = this.layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = "$aspectRatio:1"
        this.layoutParams = params
    }

    /**
     * Size adjustments run only for the old card, the one with an IconSizeConfig; applyUiShape
     * runs for every style and receives the config, possibly null.
     */
    private fun applyIconStyle() {
        iconSize?.let {iconSizeConfig ->
            setIconSize(iconSizeConfig.size, iconImageView, itemView.context)
            applyIconSizeSuggestion(itemView.context, iconSizeConfig, subtypeImageView, titleTextView, topBarrier, bottomBarrier)
        }
        applyUiShape(iconImageView, adType, iconSize)
    }
}
