/*
 * Holds a placeholder binding; bindPlaceholder leaves every view as the layout defines it.
 */
package suggestion.viewholders

import databinding.PlaceholderBinding
import ads.config.ColorPayload

class PlaceholderViewHolder(
    viewBinding: PlaceholderBinding,
    adsColors: ColorPayload?
) : BaseSuggestionViewHolder<PlaceholderBinding> (viewBinding) {
    fun bindPlaceholder() {
    }
}
