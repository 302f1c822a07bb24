/*
 * Wraps an ImpressionLayoutBinding as a suggestion view holder and adds nothing of its own.
 */
package suggestion.viewholders

import app.ui.binding.ImpressionLayoutBinding

class ViewBindingViewHolder(viewBinding: ImpressionLayoutBinding) : BaseSuggestionViewHolder<ImpressionLayoutBinding>(viewBinding)
