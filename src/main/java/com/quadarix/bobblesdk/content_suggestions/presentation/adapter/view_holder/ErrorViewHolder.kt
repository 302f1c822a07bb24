/*
 * Builds and fills the row shown when a page load fails with an error other than an empty result.
 * create inflates SuggestionItemBinding, and init attaches the retry callback once to both the
 * button and the text, so binding the row again never adds more listeners. showLoadError chooses
 * between two looks. When the config has displayConfig2, it shows the image and a styled card and
 * hides the button; otherwise only the button is shown. The title row is shown only when the error
 * has a non-blank message.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestion.databinding.SuggestionItemBinding
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView

class ErrorViewHolder(
    private val binding: SuggestionItemBinding,
    private val contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig?,
    retry: () -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.buttonView.setOnClickListener { onRetryClick(retry, it) }
        binding.textView.setOnClickListener { onSecondaryRetryClick(retry, it) }
    }

    private fun onRetryClick(retry: () -> Unit, view: View) {
        retry()
    }

    private fun onSecondaryRetryClick(retry: () -> Unit, view: View) {
        retry()
    }

    fun showLoadError(loadState: LoadState.Error) {
        binding.cardView.visibility = View.GONE
        binding.imageView.visibility = View.VISIBLE
        binding.buttonView.visibility = View.VISIBLE
        binding.imageView.visibility = View.GONE
        // With displayConfig2, verticalSpacing is used as a drawable resource id,
        // horizontalSpacing as the text color and spanCount as the card color. The drawable is
        // loaded through ContentSuggestionSDK.applicationContext rather than the row's own
        // context.
        contentSuggestionConfig?.displayConfig2?.let { displayConfig ->
            binding.imageView.visibility = View.VISIBLE
            binding.imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    ContentSuggestionSDK.applicationContext,
                    displayConfig.verticalSpacing
                )
            )
            binding.buttonView.visibility = View.GONE
            binding.textView.setTextColor(displayConfig.horizontalSpacing)
            binding.cardView.setCardBackgroundColor(displayConfig.spanCount)
            binding.cardView.visibility = View.VISIBLE
        } ?: kotlin.run {
            binding.buttonView.visibility = View.VISIBLE
        }
        // Only the title's visibility is set here, not its text. A message such as "timeout" shows
        // the title, while a null or whitespace-only message hides it.
        binding.titleView.visibility =
            if (loadState.error.message?.isNotBlank() == true) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(
            parent: ViewGroup,
            contentSuggestionConfig: ContentSuggestionView.ContentSuggestionConfig?, retry: () -> Unit
        ): ErrorViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = SuggestionItemBinding.inflate(inflater, parent, false)
            return ErrorViewHolder(binding, contentSuggestionConfig, retry)
        }
    }
}
