package suggestion.viewholders

import ads.velvitec.ScriptTagHandler
import ads.toSpanned
import android.view.View
import app.ui.binding.ProductsCardBinding
import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.products_card_ui.ProductsCardUiPayload
import com.quadarix.smart_suggestions.products_card_ui.ProductsCardView

/**
 * @param binding The view binding object for the ProductsCardView.
 * @param onItemClickListener A callback function triggered when an item in the layout is clicked.
 * The click event passes the adapter position of the clicked item.
 */
class ProductsCardViewHolder(
    private val binding: ProductsCardBinding,
    private val onItemClickListener: (position: Int) -> Unit
) : BaseSuggestionViewHolder<ProductsCardBinding>(binding) {

    /**
     * Called when the card reports an impression; while null, impressions are dropped.
     */
    var onImpression: (() -> Unit)? = null

    /**
     * One handler turns title, subtitle and CTA markup into spans, so all three are handled the
     * same way.
     */
    private val scriptTagHandler = ScriptTagHandler(ignoreResizeTag = true)

    fun bind(item: BobbleAdItem) {
        // Re-arm impression tracking before new content so a recycled card reports for this item.
        bindImpression()
        val isClickEnabled = item.campaignAdModel.isCtaEnabled()
        binding.view.setContent(
            payload = ProductsCardUiPayload(
                itemIconUrl = item.campaignAdModel.iconUrl(),
                title = (item.title2 ?: item.campaignAdModel.title())?.toSpanned(scriptTagHandler),
                subTitle = item.campaignAdModel.subTitle()?.toSpanned(scriptTagHandler),
                ctaText = item.campaignAdModel.ctaText()?.toSpanned(scriptTagHandler),
                itemAspectRatio = item.campaignAdModel.iconAspectRatio(),
                subTypeIconUrl = item.campaignAdModel.subTypeIcon(),
                subTypeIconAspectRatio = item.campaignAdModel.subTypeIconAspectRatio()
            ).also {
                // Write the title shown on screen back to the item, with title2 taking priority
                // over the campaign title.
                item.setTitle(it.title.toString())
            },
            isClickEnabled = isClickEnabled
        )
        // Taps within 2000 ms of the last one are ignored, and the position is read at tap time.
        binding.root.setOnClickListener(object : DebounceOnClickListener(2000) {
            override fun onDebounceClick(view: View?) {
                onItemClickListener.invoke(adapterPosition)
            }
        })
    }

    /**
     * Updates the titles (icon, headline, body, CTA text) of the [ProductsCardView] based on the given item.
     */
    fun updateTitles(item: BobbleAdItem) {
        // Only the text is refreshed, though impression tracking is still re-armed here.
        bindImpression()
        binding.view.updateTitlesOnly(
            ProductsCardUiPayload(
                itemIconUrl = item.campaignAdModel.iconUrl() ?: "",
                title = (item.title2 ?: item.campaignAdModel.title())?.toSpanned(scriptTagHandler),
                subTitle = item.campaignAdModel.subTitle()?.toSpanned(scriptTagHandler),
                ctaText = item.campaignAdModel.ctaText()?.toSpanned(scriptTagHandler),
                itemAspectRatio = item.campaignAdModel.iconAspectRatio(),
                subTypeIconUrl = item.campaignAdModel.subTypeIcon(),
                subTypeIconAspectRatio = item.campaignAdModel.subTypeIconAspectRatio()
            ).also {
                item.setTitle(it.title.toString())
            }
        )
    }

    private fun bindImpression() {
        binding.view.reset()
        binding.view.setOnImpression {
            onImpression?.invoke()
        }
    }
}
