/*
 * Toggles between an even-position view and an odd-position view by the holder's adapter position,
 * so neighbouring rows alternate.
 */
package suggestion.viewholders

import android.view.View
import databinding.AlternatingBinding
import ads.config.ColorPayload

class AlternatingViewHolder(
    viewBinding: AlternatingBinding,
    adsColors: ColorPayload?
) : BaseSuggestionViewHolder<AlternatingBinding> (viewBinding) {
    private val binding = viewBinding

    fun updateAlternatingVisibility() {
        // Read when called, so call it after binding; position 0 shows the even view.
        if (adapterPosition % 2 == 0) {
            binding.evenPositionView.visibility = View.VISIBLE
            binding.oddPositionView.visibility = View.INVISIBLE
        } else {
            binding.evenPositionView.visibility = View.INVISIBLE
            binding.oddPositionView.visibility = View.VISIBLE
        }
    }
}
