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
        // Dynamic icons get the override layout: fixed width, centred image and background colour.
        val isDynamic = item.campaignAdModel.isDynamic
        binding.view.setContent(
            item = ProductsCardUiPayload(
                iconUrl = item.campaignAdModel.iconURL,
                title = (item.title2 ?: item.campaignAdModel.title)?.toSpanned(scriptTagHandler),
                subTitle = item.campaignAdModel.subTitle?.toSpanned(scriptTagHandler),
                ctaText = item.campaignAdModel.ctaText?.toSpanned(scriptTagHandler),
                iconAspectRatio = item.campaignAdModel.iconAspectRatio,
                subTypeIcon = item.campaignAdModel.providerIconURL,
                subTypeIconAspectRatio = item.campaignAdModel.providerIconAspectRatio
            ).also {
                // Write the title shown on screen back to the item, with title2 taking priority
                // over the campaign title.
                item.setTitle(it.title?.toString() ?: "")
            },
            shouldOverrideAspectRatio = isDynamic
        )
        // Taps within 2000 ms of the last one are ignored, and the position is read at tap time.
        binding.root.setOnClickListener(object : DebounceOnClickListener(2000) {
            override fun onDebounceClick(view: View) {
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
                iconUrl = item.campaignAdModel.iconURL ?: "",
                title = (item.title2 ?: item.campaignAdModel.title)?.toSpanned(scriptTagHandler),
                subTitle = item.campaignAdModel.subTitle?.toSpanned(scriptTagHandler),
                ctaText = item.campaignAdModel.ctaText?.toSpanned(scriptTagHandler),
                iconAspectRatio = item.campaignAdModel.iconAspectRatio,
                subTypeIcon = item.campaignAdModel.providerIconURL,
                subTypeIconAspectRatio = item.campaignAdModel.providerIconAspectRatio
            ).also {
                item.setTitle(it.title?.toString() ?: "")
            }
        )
    }

    fun bindImpression() {
        binding.view.reset()
        binding.view.setOnImpression {
            onImpression?.invoke()
        }
    }
}
