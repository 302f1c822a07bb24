/*
 * Binds a PopularAdItem to one of four card layouts. It loads the icon with Glide, picks a title
 * from names keyed by language, and trims that title. For the browser and vertical layouts the
 * title goes into the subtitle view; for the others it stays in the main title. Impressions and
 * clicks go to callbacks owned by the caller. applyPlayStoreCta is a separate call: it acts only
 * on the vertical layout and hands the stored binding to PlayStoreCtaBinder.
 */
package suggestion.viewholders

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cardtypes.CardStyle
import app.cardtypes.CardStyle.BROWSER_UI
import app.cardtypes.CardStyle.NEW_UI
import app.cardtypes.CardStyle.OLD_UI
import app.cardtypes.CardStyle.PLAY_STORE_VERTICAL_UI
import com.lorlemex.keyboard.R.color as ColorRes
import app.ui.binding.DefaultCardBinding
import app.ui.binding.OldCardBinding
import app.ui.binding.CompactCardBinding
import app.ui.binding.SuggestionCardBinding
import ads.config.ColorPayload
import ads.config.IconSizeConfig
import ads.velvitec.PlayStoreCtaBinder
import ads.velvitec.PlayStoreCtaVisibility
import ads.velvitec.setIconSize
import ads.velvitec.trimAfterSeparator
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.PlayStoreTypingStateCtaSettings
import velvitec.model.PopularAdItem
import androidx.viewbinding.ViewBinding
import android.graphics.drawable.ColorDrawable

/**
 * Binds a PopularAdItem's dummyAdData, which carries names keyed by language code. Only the
 * SuggestionCardBinding constructor sets PLAY_STORE_VERTICAL_UI, and cardBinding keeps that binding
 * for the cast in applyPlayStoreCta.
 */
class DummyAdViewHolder : BaseSuggestionViewHolder<ViewBinding> {
    /**
     * This is a property initializer, so Kotlin runs it inside each secondary constructor right
     * after the super call, when itemView is already available.
     */
    private val context: Context = this.itemView.rootView.context
    private val adCard: ImpressionConstraintLayout
    private val adIcon: ShapeableImageView
    private val adTitle: TextView
    private var browserTitle: TextView? = null
    private val subtypeIcon: ImageView
    private val onItemClickListener: (position: Int) -> Unit
    private var iconSize: IconSizeConfig? = null
    private val layoutType: CardStyle
    private val cardBinding: ViewBinding
    /**
     * Read when an impression fires, so the owner may set it after bind; while it is null, nothing
     * is forwarded.
     */
    var impressionCallback: (() -> Unit)? = null
    private var adsColors: ColorPayload?
    private var languageCode = "en"
    private var fallbackLanguage = "en"

    private val qaLabel: TextView

    constructor(
        itemView: DefaultCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.defaultCard
        this.adIcon = itemView.defaultSmartIconImageView
        this.adTitle = itemView.defaultSuggestionContent
        this.subtypeIcon = itemView.ivSubtype
        this.layoutType = NEW_UI
        this.adsColors = adsColors
        this.qaLabel = itemView.tvIconDefaultOld
        this.cardBinding = itemView
    }

    constructor(
        itemView: OldCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        iconSizeVelviTec: IconSizeConfig?,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.defaultCardOld
        this.adIcon = itemView.defaultSmartIconImageViewOld
        this.adTitle = itemView.defaultSuggestionContentOld
        this.subtypeIcon = itemView.ivSubtypeOld
        this.iconSize = iconSizeVelviTec
        this.layoutType = OLD_UI
        this.adsColors = adsColors
        this.qaLabel = itemView.tvIconDefaultOld
        this.cardBinding = itemView
    }

    constructor(
        itemView: CompactCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.impressionParentLayout
        this.adIcon = itemView.defaultIconBrowserUi
        this.adTitle = itemView.tvMainTitle
        this.subtypeIcon = itemView.ivSubtype
        this.layoutType = BROWSER_UI
        this.browserTitle = itemView.tvSubtitle
        this.adsColors = adsColors
        this.qaLabel = itemView.tvDefaultIcon
        this.cardBinding = itemView
    }

    constructor(
        itemView: SuggestionCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.impressionParentLayout
        this.adIcon = itemView.defaultIconBrowserUi
        this.adTitle = itemView.tvMainTitle
        this.subtypeIcon = itemView.ivSubtype
        this.layoutType = PLAY_STORE_VERTICAL_UI
        this.browserTitle = itemView.tvSubtitle
        this.adsColors = adsColors
        this.qaLabel = itemView.tvDefaultIcon
        this.cardBinding = itemView
    }


    private fun onCardClick(view: View) {
        // adapterPosition is read at click time, so a holder that has moved reports its current
        // position.
        onItemClickListener.invoke(adapterPosition)
    }

    fun bind(data: PopularAdItem) {
        val adData = data.dummyAdData
        adCard.reset()
        // When this check fails, no load or placeholder is applied, and adIcon keeps its previous
        // drawable.
        if (GeneralUtils.isValidContextForGlide(context)) {
            Glide.with(context).load(adData.iconURL)
                .placeholder(ColorDrawable(ContextCompat.getColor(context, ColorRes.placeholder)))
                .into(adIcon)
        }
        // Lookups go in order: languageCode, then fallbackLanguage, then "en". A missing key and
        // an empty string are treated the same way. Both language fields start as "en" and this
        // class never changes them, so a name map such as {"hi": "X"} misses every lookup and the
        // title ends up empty.
        var title: String = adData.name[languageCode] ?: ""

        if (title.isEmpty()) {
            title = adData.name[fallbackLanguage] ?: ""
        }


        adCard.setOnImpression {
            impressionCallback?.invoke()
        }

        // bind only shows this label and never hides it, so outside QA the label keeps the
        // visibility its layout gives it.
        if (DirectAdsSDK.adsAppInterface.isQA()) {
            qaLabel.visibility = View.VISIBLE
            qaLabel.text = "D"
            qaLabel.setTextColor(Color.BLACK)
        }

        var adTitleText = if (title.isEmpty()) {
            adData.name["en"].orEmpty()
        } else {
            title
        }
        // Trimming happens after the fallback choice, so it applies to whichever name was picked,
        // including an empty one.
        adTitleText = adTitleText.trimAfterSeparator()
        adCard.setOnClickListener { view -> onCardClick(view) }


        // adTitle always receives the text, even in the layouts that then hide it.
        adTitle.text = adTitleText
        // INVISIBLE keeps adTitle's space in the layout. Both constructors for these layouts set
        // browserTitle, so the subtitle view shows the text instead.
        if (layoutType == BROWSER_UI || layoutType == PLAY_STORE_VERTICAL_UI) {
            browserTitle?.let {
                it.text = adTitleText
                it.visibility = View.VISIBLE
            }
            adTitle.visibility = View.INVISIBLE
        }

        // iconSize is non-null only for holders built from OldCardBinding, so only OLD_UI cards
        // are resized.
        this.iconSize?.let {
            setIconSize(it.size, adIcon, this.itemView.context)
        }
        // Runs after any resize, using the same layoutType and an iconSize that is null unless the
        // layout is OLD_UI.
        applyUiShape(adIcon, layoutType, this.iconSize)


    }

    /**
     * For any layout other than PLAY_STORE_VERTICAL_UI the call does nothing, and this check also
     * keeps the cast below from ever seeing a different binding type.
     */
    fun applyPlayStoreCta(
        playStoreCtaVisibilityOptions: PlayStoreCtaVisibility,
        playStoreTypingStateCtaSettings: PlayStoreTypingStateCtaSettings
    ) {
        if (layoutType == PLAY_STORE_VERTICAL_UI) {
            PlayStoreCtaBinder.applyCtaVisibility(
                playStoreTypingStateCtaSettings = playStoreTypingStateCtaSettings,
                playStoreCtaVisibilityOptions = playStoreCtaVisibilityOptions,
                viewBinding = cardBinding as SuggestionCardBinding
            )
        }
    }
}
