/*
 * Shows one web search suggestion in either a compact card or a full suggestion card. The card
 * holds an icon chosen by search kind and a single centred title, with the typed text coloured
 * inside it. bind resets impression tracking, sets the icon and title, and wires a click that
 * reports the adapter position. bindTypedText later refreshes only the title. Both constructors
 * pull the same named views from their layouts, so the rest of the class works on either one.
 */
package suggestion.viewholders

import ads.velvitec.trimPunctuation
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ads.config.ColorPayload
import com.lorlemex.keyboard.R.color as ColorRes
import com.lorlemex.keyboard.R.drawable as DrawableRes
import app.ui.binding.CompactCardBinding
import app.ui.binding.SuggestionCardBinding
import androidx.core.content.ContextCompat
import com.google.android.material.imageview.ShapeableImageView
import com.quadarix.bobblesdk.core.utils.getDp
import com.quadarix.bobblesdk.core.views.ImpressionConstraintLayout
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem

class WebSearchViewHolder : BaseSuggestionViewHolder<ViewBinding> {
    private val title: TextView
    private val titleCenter: TextView

    private val subTitle: TextView
    private val icon: ShapeableImageView
    private val context: Context
    private var onItemClickListener: (Int) -> Unit
    private var adsColors: ColorPayload?
    private val impressionLayout: ImpressionConstraintLayout

    var onImpression: (() -> Unit)? = null

    constructor(
        viewBinding: CompactCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(viewBinding) {
        icon = viewBinding.defaultIconBrowserUi
        this.onItemClickListener = onItemClickListener
        this.adsColors = adsColors
        impressionLayout = viewBinding.impressionParentLayout
        context = viewBinding.root.context

        titleCenter = viewBinding.tvMainTitleCenter
        title = viewBinding.tvMainTitle
        subTitle = viewBinding.subTitle

    }

    constructor(
        viewBinding: SuggestionCardBinding,
        onItemClickListener: (Int) -> Unit,
        adsColors: ColorPayload?
    ) : super(viewBinding) {
        icon = viewBinding.defaultIconBrowserUi
        this.onItemClickListener = onItemClickListener
        this.adsColors = adsColors
        impressionLayout = viewBinding.impressionParentLayout
        context = viewBinding.root.context

        titleCenter = viewBinding.tvMainTitleCenter
        title = viewBinding.tvMainTitle
        subTitle = viewBinding.subTitle
    }

    /**
     * Returns a copy of name with the first case-insensitive match of mTextOnField coloured, or
     * null when there is no match or the match ends at or past the last index. For example, with
     * name "weather today" (last index 12), "WEA" colours positions 0 to 3. With "today" the match
     * ends at 13, which is past 12, so the result is null.
     */
    private fun highlightText(name: String, mTextOnField: String): SpannableString? {
        val indexOfText = name.indexOf(mTextOnField, 0, true)
        if (indexOfText < 0)
            return null
        if ((indexOfText + mTextOnField.length) >= name.lastIndex)
            return null
        val highlightedName = SpannableString(name)
        highlightedName.setSpan(
            ForegroundColorSpan(
                context.resources.getColor(ColorRes.searchHighlight)
            ),
            indexOfText,
            indexOfText + mTextOnField.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return highlightedName
    }


    private fun bindTitle(item: WebSearchItem, inputText: String) {
        val highlightedText = highlightText(item.suggestion.searchString, inputText)
        // A null result from highlightText falls back to the plain search string, so the centred
        // title is always set.
        titleCenter.text = if (highlightedText.isNullOrEmpty()) {
            item.suggestion.searchString
        } else {
            highlightedText
        }
        titleCenter.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the space of the other two text views in the layout
        // while only the centred title shows.
        title.visibility = View.INVISIBLE
        subTitle.visibility = View.INVISIBLE
    }

    fun bind(item: WebSearchItem, text: String) {
        bindImpression()
        when (item.webSearchType) {
            WebSearchTypes.RECENT_WEB_SEARCH -> icon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    DrawableRes.recentWebSearch
                )
            )
            WebSearchTypes.TRENDING_WEB_SEARCH -> icon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    DrawableRes.trendingWebSearch
                )
            )
            else -> icon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.webSearch))
        }
        icon.setPadding(getDp(10), getDp(10), getDp(10), getDp(10))
        // Punctuation is trimmed from the typed text before highlighting here, whereas
        // bindTypedText passes its text unchanged.
        bindTitle(item, text.trimPunctuation())
        impressionLayout.setOnClickListener {
            // adapterPosition is read when the click happens rather than at bind time, so the
            // position reported reflects any moves made after binding.
            onItemClickListener.invoke(adapterPosition)
        }
    }


    fun bindTypedText(
        webSearchItem: WebSearchItem,
        typedText: String
    ) {
        // Only the title is refreshed; the icon, padding, click handling and impression wiring
        // from the last bind stay as they were.
        bindTitle(webSearchItem, typedText)
    }

    fun bindImpression() {
        impressionLayout.reset()
        // The lambda reads onImpression only when it fires, so assigning onImpression after
        // binding still takes effect.
        impressionLayout.setOnImpression { onImpression?.invoke() }
    }

}
