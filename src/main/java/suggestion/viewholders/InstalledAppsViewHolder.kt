/*
 * Binds an installed-app suggestion into one of four card layouts; each constructor maps its
 * binding onto shared fields and fixes the card style. bind re-arms impression and click handling,
 * then loads the icon. When the dummy-ad map holds a URL for the package, Glide loads it;
 * otherwise the package manager supplies the app's icon. The title is then written with the typed
 * text in bold. rebind refreshes only the title, and applyPlayStoreCta adjusts the call-to-action
 * on the vertical suggestion card through the raw binding kept for that purpose.
 */
package suggestion.viewholders

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import app.cardtypes.CardStyle
import app.ui.binding.DefaultCardBinding
import app.ui.binding.OldCardBinding
import app.ui.binding.CompactCardBinding
import app.ui.binding.SuggestionCardBinding
import ads.AppInfo
import ads.velvitec.InstalledAppsManager
import ads.velvitec.PlayStoreCtaBinder
import ads.velvitec.PlayStoreCtaVisibility
import ads.velvitec.setIconSize
import ads.velvitec.trimAfterSeparator
import velvitec.model.InstalledAppItem
import ads.config.ColorPayload
import ads.config.IconSizeConfig
import kotlin.math.min

internal class InstalledAppsViewHolder : BaseSuggestionViewHolder<ViewBinding> {
    private val context: Context
    private val onItemClickListener: (Int) -> Unit
    private val impressionCard: ImpressionConstraintLayout
    private val icon: ShapeableImageView
    private val titleText: TextView
    private val uiType: CardStyle
    private var ctaTextView: TextView? = null
    private val adsColors: ColorPayload?
    private val itemBinding: ViewBinding

    var onImpression: (() -> Unit)? = null
    /**
     * Set only by the old-card constructor.
     */
    private var iconSize: IconSizeConfig? = null

    constructor(
        itemView: DefaultCardBinding, onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.impressionCard = itemView.defaultCard
        this.icon = itemView.defaultSmartIconImageView
        this.titleText = itemView.defaultSuggestionContent
        this.uiType = CardStyle.NEW_UI
        this.adsColors = adsColors
        this.itemBinding = itemView
    }

    constructor(
        itemView: OldCardBinding, onItemClickListener: (Int) -> Unit,
        iconSizeVelviTec: IconSizeConfig, adsColors: ColorPayload?
    ) : super(itemView) {
        context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.impressionCard = itemView.defaultCardOld
        this.icon = itemView.defaultSmartIconImageViewOld
        this.titleText = itemView.defaultSuggestionContentOld
        this.iconSize = iconSizeVelviTec
        this.uiType = CardStyle.OLD_UI
        this.adsColors = adsColors
        this.itemBinding = itemView
    }


    constructor(
        itemView: CompactCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(
        itemView
    ) {
        context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.impressionCard = itemView.impressionParentLayout
        this.icon = itemView.defaultIconBrowserUi
        this.titleText = itemView.tvMainTitle
        this.uiType = CardStyle.BROWSER_UI
        this.ctaTextView = itemView.ratingText
        this.adsColors = adsColors
        this.itemBinding = itemView
    }

    constructor(
        itemView: SuggestionCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.impressionCard = itemView.impressionParentLayout
        this.icon = itemView.defaultIconBrowserUi
        this.titleText = itemView.tvMainTitle
        this.uiType = CardStyle.PLAY_STORE_VERTICAL_UI
        this.ctaTextView = itemView.ratingText
        this.adsColors = adsColors
        this.itemBinding = itemView
    }

    /**
     * Reads adapterPosition when the click happens, so the index follows later list moves.
     */
    private fun onClick(view: View) {
        onItemClickListener.invoke(adapterPosition)
    }

    /**
     * The typed text is trimmed before the case-insensitive search, and the span end is clamped to
     * the name length. For example, "Maps" with " map " finds start 0 and bolds 0 to 3.
     */
    private fun highlightMatch(name: String, textOnField: String): SpannableString? {
        val start = name.indexOf(textOnField.trim(), 0, true)
        if (start < 0) return null
        return SpannableString(name).apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                min(start + textOnField.trim().length, length),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Returns the icon URL registered for this package name in the dummy-ad map, or null when the
     * map or the entry is absent.
     */
    private fun lookupDummyAdText(installedAppsAds: AppInfo): String? {
        val dummyAdResponse = InstalledAppsManager.dummyAdsByPackage
        return dummyAdResponse?.get(installedAppsAds.pName)?.iconURL
    }
    /**
     * Decides which name to show and where to show it.
     */
    private fun bindAppTitle(
        installedAppItem: InstalledAppItem,
        typedText: String
    ) {
        val title = installedAppItem.cachedAd.appName
        // The compact card keeps the full app name; the other cards cut it with
        // trimAfterSeparator.
        val visibleTitle = if (uiType == CardStyle.BROWSER_UI)
            title
        else
            title.trimAfterSeparator()

        // A null name leaves the title view empty, and a name with no match is shown plain.
        val highlighted = visibleTitle?.let { highlightMatch(it, typedText) }
        val finalTitle: CharSequence? = highlighted ?: visibleTitle
        titleText.text = finalTitle

        // On the compact and vertical cards, the rating text view shows the name without bold, and
        // the main title becomes INVISIBLE, keeping its space in the layout.
        if (uiType == CardStyle.BROWSER_UI || uiType == CardStyle.PLAY_STORE_VERTICAL_UI) {
            ctaTextView?.apply {
                text = visibleTitle
                visibility = View.VISIBLE
            }
            titleText.visibility = View.INVISIBLE
        }
    }

    /**
     * Impression tracking is reset before the click and impression handlers are registered again,
     * so a recycled holder starts afresh for this app.
     */
    fun bind(item: InstalledAppItem, currentText: String) {
        val installedAppsAds = item.cachedAd
        impressionCard.reset()
        impressionCard.setOnClickListener(this::onClick)
        impressionCard.setOnImpression {
            onImpression?.invoke()
        }

        try {
            if (GeneralUtils.isValidContextForGlide(context)) {
                val iconURL = lookupDummyAdText(installedAppsAds)
                // Glide's into returns a non-null target, so handle is null exactly when no
                // dummy-ad URL was found.
                val handle = iconURL?.let {
                    Glide.with(context).load(it).into(icon)
                }
                // Any exception, such as a package that is no longer installed, clears the
                // icon. Title binding below still runs.
                if (handle == null) {
                    val drawable =
                        context.packageManager.getApplicationIcon(installedAppsAds.pName)
                    icon.setImageDrawable(drawable)
                }
            }
        } catch (_: Exception) {
            icon.setImageDrawable(null)
        }

        // ❶ タイトル
        bindAppTitle(item, currentText)

        // Only the old card has a size config, while applyUiShape runs for every style.
        iconSize?.let { setIconSize(it.size, icon, itemView.context) }
        applyUiShape(icon, uiType, iconSize)
    }

    /**
     * Refreshes only the title for new typed text; the icon and the impression state stay as last
     * bound.
     */
    fun rebind(item: InstalledAppItem, typedText: String) {
        bindAppTitle(item, typedText)
    }
    fun applyPlayStoreCta(
        options: PlayStoreCtaVisibility,
        config: PlayStoreTypingStateCtaSettings
    ) {
        // High-confidence visibility leaves the CTA as it is.
        if (options == PlayStoreCtaVisibility.HIGH_CONFIDENCE) {
            return
        }

        // Only the suggestion-card constructor sets PLAY_STORE_VERTICAL_UI, so the cast below
        // matches the binding stored for this style.
        if (uiType == CardStyle.PLAY_STORE_VERTICAL_UI) {
            PlayStoreCtaBinder.applyCtaVisibility(
                config,
                options,
                itemBinding as SuggestionCardBinding,
            )
        }
    }

}
