/*
 * Fills a suggestion card with a clipboard entry, reusing the card's ad layout. The clipped text
 * goes in the centred title, the other two titles are hidden, and a clipboard icon fills the
 * thumbnail. Either of two card bindings can back the holder, and both constructors pick out the
 * same views. A click reports the adapter position to the supplied listener, and an impression
 * notifies the ads SDK and then the optional callback.
 */
package suggestion.viewholders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewbinding.ViewBinding
import app.ui.binding.CompactCardBinding
import app.ui.binding.SuggestionCardBinding
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.R.drawable as Drawables
import velvitec.model.ClipboardSuggestionItem
import clipboard.ClipboardTextState
import ads.config.ColorPayload

class ClipboardAdViewHolder : BaseSuggestionViewHolder<ViewBinding> {

    /**
     * Set by the owner after construction. It runs after the SDK has been told the clipboard was
     * viewed.
     */
    var impressionCallback: (() -> Unit)? = null
    private val thumbnail: ShapeableImageView
    private val onItemClick: (Int) -> Unit
    private val adsColors: ColorPayload?
    private val impressionLayout: ImpressionConstraintLayout
    private val context: Context
    private val titleCenter: TextView
    private val titleMain: TextView
    private val subTitle: TextView

    /**
     * Takes views from the compact card layout; the other constructor maps the same fields from
     * the full suggestion card.
     */
    constructor(
        viewBinding: CompactCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?,
    ) : super(viewBinding) {
        this.thumbnail = viewBinding.defaultIconBrowserUi
        onItemClick = onItemClickListener
        this.adsColors = adsColors
        this.impressionLayout = viewBinding.impressionParentLayout
        this.context = viewBinding.root.context
        this.titleCenter = viewBinding.tvMainTitleCenter
        this.titleMain = viewBinding.tvMainTitle
        this.subTitle = viewBinding.subTitle
    }

    constructor(
        viewBinding: SuggestionCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?,
    ) : super(viewBinding) {
        this.thumbnail = viewBinding.defaultIconBrowserUi
        onItemClick = onItemClickListener
        this.adsColors = adsColors
        this.impressionLayout = viewBinding.impressionParentLayout
        this.context = viewBinding.root.context
        this.titleCenter = viewBinding.tvMainTitleCenter
        this.titleMain = viewBinding.tvMainTitle
        this.subTitle = viewBinding.subTitle
    }

    /**
     * The click and impression handlers are installed again on every bind, and the impression
     * layout is reset first. A reused holder therefore tracks the item it is bound to now.
     */
    fun bind(item: ClipboardSuggestionItem, clipBoardData: ClipboardTextState?) {
        titleCenter.text = item.clipBoardText
        titleCenter.visibility = View.VISIBLE
        impressionLayout.setOnClickListener {
            handleItemClick(it)
        }
        impressionLayout.reset()
        impressionLayout.setOnImpression {
            DirectAdsSDK.adsAppInterface.onClipboardViewed()
            impressionCallback?.invoke()
        }
        // INVISIBLE rather than GONE keeps the space of the hidden titles, so the card's layout
        // does not shift around the centred text.
        titleMain.visibility = View.INVISIBLE
        subTitle.visibility = View.INVISIBLE
        thumbnail.setImageDrawable(AppCompatResources.getDrawable(context, Drawables.clipboardIcon))
        // Ten units pass through getDp and are applied equally on all four sides, which insets the
        // icon inside the thumbnail.
        thumbnail.setPadding(10.getDp(), 10.getDp(), 10.getDp(), 10.getDp())
    }

    private fun handleItemClick(view: View) {
        // adapterPosition is read when the click happens rather than at bind time, so it reflects
        // where the holder sits in the list at that moment.
        onItemClick(adapterPosition)
    }
}
