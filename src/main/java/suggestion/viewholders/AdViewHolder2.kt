package suggestion.viewholders

import androidx.viewbinding.ViewBinding
import ads.config.ColorPayload
import app.ui.binding.AdBinding
import app.ui.binding.KeyboardServiceBase

/**
 * Both bindings are accepted and the colors are ignored; bind() sets nothing, so the inflated
 * layout alone makes up the row.
 */
class AdViewHolder2 : BaseSuggestionViewHolder<ViewBinding> {

    constructor(itemView: BobbleKeyboardService, @Suppress("UNUSED_PARAMETER") adsColors: ColorPayload?) : super(itemView)
    constructor(itemView: AdBinding, @Suppress("UNUSED_PARAMETER") adsColors: ColorPayload?) : super(itemView)

    fun bind() {
    }
}
