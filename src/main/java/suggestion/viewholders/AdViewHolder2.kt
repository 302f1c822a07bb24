/*
 * Wraps either of two loader tile layouts as a suggestion view holder; the colour payload argument
 * is accepted but ignored, and bind does nothing.
 */
package suggestion.viewholders

import androidx.viewbinding.ViewBinding
import ads.config.ColorPayload
import databinding.LoaderTileBinding
import databinding.SecondaryLoaderTileBinding

class AdViewHolder2 : BaseSuggestionViewHolder<ViewBinding> {

    constructor(itemView: SecondaryLoaderTileBinding, @Suppress("UNUSED_PARAMETER") adsColors: ColorPayload?) : super(itemView)
    constructor(itemView: LoaderTileBinding, @Suppress("UNUSED_PARAMETER") adsColors: ColorPayload?) : super(itemView)

    fun bind() {
    }
}
