/*
 * Shows a fixed permission card in one of four layouts, with no item data, and forwards clicks and
 * impressions to the owner. The constructor used sets layoutType and decides which optional views
 * exist. Only the compact and suggestion bindings provide appCompatIcon and textView, and only the
 * old binding provides iconSize. bind picks the icon drawable from layoutType, restyles the extra
 * image and text when they exist, and resizes the icon when a size was given.
 */
package suggestion.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.cardtypes.CardStyle
import app.cardtypes.CardStyle.BROWSER_UI
import app.cardtypes.CardStyle.NEW_UI
import app.cardtypes.CardStyle.OLD_UI
import app.cardtypes.CardStyle.PLAY_STORE_VERTICAL_UI
import com.lorlemex.keyboard.R.drawable as DrawableRes
import com.lorlemex.keyboard.R.string as StringRes
import app.ui.binding.AppPermissionBinding
import app.ui.binding.OldAppPermissionBinding
import app.ui.binding.CompactCardBinding
import app.ui.binding.SuggestionCardBinding
import ads.config.ColorPayload
import ads.config.IconSizeConfig
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import androidx.viewbinding.ViewBinding

class AppPermissionViewHolder : BaseSuggestionViewHolder<ViewBinding> {

    private val impressionCard: ImpressionConstraintLayout
    private var clickListener: (position: Int) -> Unit
    private val iconView: ImageView
    private val layoutType: CardStyle
    private var iconSize: IconSizeConfig? = null
    private var textView: TextView? = null
    private var appCompatIcon: AppCompatImageView? = null
    /**
     * Looked up each time an impression fires, so it may be set after bind; while it is null,
     * nothing is forwarded.
     */
    var impressionCallback: (() -> Unit)? = null
    private var adsColors: ColorPayload?

    constructor(
        itemView: AppPermissionBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.impressionCard = itemView.clAppPermission

        this.clickListener = onItemClickListener
        this.iconView = itemView.ivAppPermission
        layoutType = NEW_UI
        this.adsColors = adsColors
    }

    private fun onCardClick(view: View) {
        // Reports adapterPosition as it is at the moment of the click, not as it was at bind.
        clickListener.invoke(adapterPosition)
    }

    fun bind() {
        impressionCard.setOnClickListener {onCardClick(it)}
        // Each bind registers the click and impression handlers again, so a recycled holder can be
        // bound again.
        impressionCard.reset()
        impressionCard.setOnImpression {
            impressionCallback?.invoke()
        }
        // BROWSER_UI and PLAY_STORE_VERTICAL_UI take this branch. NEW_UI and OLD_UI take
        // the else branch with the default icon.
        if (layoutType == BROWSER_UI || layoutType == PLAY_STORE_VERTICAL_UI) {
            iconView.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context,
                    DrawableRes.permissionIcon
                )
            )
            // appCompatIcon is set only by the compact and suggestion constructors, and these are
            // the only ones that produce this branch's layout types, so the let block runs for
            // both. The cast requires the image's parent to be a ConstraintLayout; any other
            // parent makes it throw.
            appCompatIcon?.let {
                val lp = it.layoutParams as ConstraintLayout.LayoutParams
                // The width is getDp(113), the height fills the parent, and a getDp(5) margin goes
                // on all four sides.
                lp.width = getDp(113)
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                val margin = getDp(5)
                lp.setMargins(margin, margin, margin, margin)
                // Assigning the edited params back is what makes the view apply the new width,
                // height and margins.
                it.layoutParams = lp
                it.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.context,
                        DrawableRes.permissionIconBrowser
                    )
                )
            }
            // textView exists only for these two layouts, and setting it VISIBLE here reveals the
            // permission text.
            textView?.let {
                it.text = itemView.context.resources.getText(StringRes.appPermissionText)
                it.visibility = View.VISIBLE
                it.invalidate()
            }
        } else {
            iconView.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context,
                    DrawableRes.permissionIconDefault
                )
            )
        }
        // Only the OldCardBinding constructor stores iconSize, so only OLD_UI icons are resized.
        // Width and height receive the same value, so the icon becomes square: a size of 40 sets
        // both sides to dpToPx(40).
        this.iconSize?.let {
            val widthHeight = ViewUtil.dpToPx(this.iconSize?.size ?: 0, itemView.context)
            iconView.layoutParams.width = widthHeight
            iconView.layoutParams.height = widthHeight
        }

    }

    /**
     * The only constructor that takes an icon size, and it fixes the layout to OLD_UI.
     */
    constructor(
        itemView: OldAppPermissionBinding,
        onItemClickListener: (position: Int) -> Unit,
        iconSizeVelviTec: IconSizeConfig?,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.impressionCard = itemView.clAppPermission
        this.clickListener = onItemClickListener
        this.iconSize = iconSizeVelviTec
        this.iconView = itemView.ivAppPermission
        layoutType = OLD_UI
        this.adsColors = adsColors
    }

    constructor(
        itemView: CompactCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.impressionCard = itemView.impressionParentLayout
        this.clickListener = onItemClickListener
        this.iconView = itemView.defaultIconBrowserUi
        this.textView = itemView.tvSubtitle
        this.appCompatIcon = itemView.image
        layoutType = BROWSER_UI
        this.adsColors = adsColors
    }

    /**
     * Uses the same views as the compact constructor but fixes PLAY_STORE_VERTICAL_UI, which bind
     * handles the same way as BROWSER_UI.
     */
    constructor(
        itemView: SuggestionCardBinding,
        onItemClickListener: (position: Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(itemView) {
        this.impressionCard = itemView.impressionParentLayout
        this.clickListener = onItemClickListener
        this.iconView = itemView.defaultIconBrowserUi
        this.textView = itemView.tvSubtitle
        this.appCompatIcon = itemView.image
        layoutType = PLAY_STORE_VERTICAL_UI
        this.adsColors = adsColors
    }
}
