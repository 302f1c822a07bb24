/*
 * Binds a MiAdItem's adData to one of four card layouts: it loads the icon through Glide, sets the
 * title, and passes impressions and clicks to callbacks owned by the caller. Each constructor
 * takes its views from its binding and fixes layoutType. bind later reads layoutType to decide
 * whether the title moves into the subtitle view, and passes it to applyUiShape. Only the old-card
 * constructor stores an icon size, so only that layout is resized. bind registers the click and
 * impression handlers again on every call, so it can run again on a recycled holder.
 */
package suggestion.viewholders

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.cardtypes.CardStyle
import app.cardtypes.CardStyle.BROWSER_UI
import app.cardtypes.CardStyle.NEW_UI
import app.cardtypes.CardStyle.OLD_UI
import com.lorlemex.keyboard.R.color as ColorRes
import app.ui.binding.DefaultCardBinding
import app.ui.binding.OldCardBinding
import app.ui.binding.CompactCardBinding
import app.ui.binding.SuggestionCardBinding
import ads.config.ColorPayload
import ads.config.IconSizeConfig
import ads.velvitec.setIconSize
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import velvitec.model.MiAdItem
import androidx.viewbinding.ViewBinding

class AdCardViewHolder : BaseSuggestionViewHolder<ViewBinding> {
    private val context: Context
    private val onItemClickListener: (position: Int) -> Unit
    private val adCard: ImpressionConstraintLayout
    private val adIcon: ShapeableImageView
    private val adTitle: TextView
    private var browserTitle: TextView? = null
    private var iconSize: IconSizeConfig? = null
    private val layoutType: CardStyle
    /**
     * Read when an impression fires, not when bind runs, so the owner may assign or replace it
     * after bind; while it is null, nothing is forwarded.
     */
    var impressionCallback: (() -> Unit)? = null
    private var adsColors: ColorPayload?

    private val qaLabel: TextView

    constructor(
        itemView: DefaultCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        // Taken from the root view after the super call. This same context is checked before each
        // Glide load in bind.
        this.context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.defaultCard
        this.adIcon = itemView.defaultSmartIconImageView
        this.adTitle = itemView.defaultSuggestionContent
        this.layoutType = NEW_UI
        this.adsColors = adsColors
        this.qaLabel = itemView.tvIconDefaultOld
    }

    constructor(
        itemView: OldCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        iconSizeVelviTec: IconSizeConfig?,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.defaultCardOld
        this.adIcon = itemView.defaultSmartIconImageViewOld
        this.adTitle = itemView.defaultSuggestionContentOld
        this.iconSize = iconSizeVelviTec
        this.layoutType = OLD_UI
        this.adsColors = adsColors
        this.qaLabel = itemView.tvIconDefaultOld
    }

    /**
     * Only the compact and suggestion constructors fill browserTitle. Both set BROWSER_UI, so bind
     * copies the title into that subtitle view for both.
     */
    constructor(
        itemView: CompactCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.impressionParentLayout
        this.adIcon = itemView.defaultIconBrowserUi
        this.adTitle = itemView.tvMainTitle
        this.layoutType = BROWSER_UI
        this.browserTitle = itemView.tvSubtitle
        this.adsColors = adsColors
        this.qaLabel = itemView.tvDefaultIcon
    }

    constructor(
        itemView: SuggestionCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.context = this.itemView.rootView.context
        this.onItemClickListener = onItemClickListener
        this.adCard = itemView.impressionParentLayout
        this.adIcon = itemView.defaultIconBrowserUi
        this.adTitle = itemView.tvMainTitle
        this.layoutType = BROWSER_UI
        this.browserTitle = itemView.tvSubtitle
        this.adsColors = adsColors
        this.qaLabel = itemView.tvDefaultIcon
    }


    private fun onCardClick(view: View) {
        // adapterPosition is read when the click happens, so the listener gets the holder's
        // current position rather than the one it had at bind.
        onItemClickListener.invoke(adapterPosition)
    }

    fun bind(data: MiAdItem) {
        val adData = data.adData
        adCard.reset()
        // When this check fails, no load starts and no placeholder is set, so adIcon keeps
        // whatever drawable it already showed.
        if (GeneralUtils.isValidContextForGlide(context)) {
            Glide.with(context).load(adData.adIconURL)
                .placeholder(ColorDrawable(ContextCompat.getColor(context, ColorRes.placeholder)))
                .into(adIcon)
        }
        adCard.setOnImpression {
            impressionCallback?.invoke()
        }
        adCard.setOnClickListener { view -> onCardClick(view) }
        adTitle.text = adData.adTitle

        // INVISIBLE keeps adTitle's space in the layout while the same text shows in browserTitle.
        // For a BROWSER_UI holder browserTitle is always set, so the let block runs.
        if (layoutType == BROWSER_UI) {
            browserTitle?.let {
                it.text = adData.adTitle
                it.visibility = View.VISIBLE
            }
            adTitle.visibility = View.INVISIBLE
        }

        // iconSize is non-null only for holders built from OldCardBinding, so only OLD_UI cards
        // are resized here.
        this.iconSize?.let {
            setIconSize(it.size, adIcon, this.itemView.context)
        }

        // bind only ever shows the label and never hides it, so outside QA it keeps the visibility
        // its layout gives it.
        if (DirectAdsSDK.adsAppInterface.isQA()) {
            qaLabel.text = "M"
            qaLabel.setTextColor(Color.BLACK)
            qaLabel.visibility = View.VISIBLE

        }
        // Runs last, after any resize, and receives the same layoutType and an iconSize that is
        // null unless the layout is OLD_UI.
        applyUiShape(adIcon, layoutType, this.iconSize)
    }
}
