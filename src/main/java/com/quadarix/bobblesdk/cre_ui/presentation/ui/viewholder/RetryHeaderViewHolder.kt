/*
 * Renders the header row shown when a category's content cannot be listed. It shows an icon, a
 * message, a retry button and a loader, and takes its colours from DisplayConfig once at
 * construction. bindHeader is the entry point. A full bind, with an empty payload, picks one of
 * three layouts from the category type and the exception, then wires the retry click. A partial
 * bind, with a non-empty payload, only runs applyLoadingState. savedTextColors links the LOADING
 * and IDLE branches so the button's own text colour can be put back after the loader hid it.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.lorlemex.keyboard.R.id as CreIds
import com.quadarix.bobblesdk.cre_ui.databinding.RetryHeaderBinding
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.data.exceptions.FirstPageEmptyException
import com.quadarix.bobblesdk.vertical_scrolling.enums.LoadState

internal class RetryHeaderViewHolder(
    binding: RetryHeaderBinding,
    private val displayConfig: ContentRecommendationView.DisplayConfig,
    private val retryClickListener: (ListItem.ErrorItem<CreCategory>) -> Unit
) : BindingViewHolder<RetryHeaderBinding>(binding) {

    /**
     * Holds the retry button's text colours from before the first LOADING state, and IDLE puts
     * them back. It stays null until a LOADING state is applied, so an IDLE state before that
     * leaves the colour alone.
     */
    private var savedTextColors: ColorStateList? = null

    init {
        // Runs once per holder, not per bind, so only per-item content is updated in bindHeader.
        applyBackgroundColor(displayConfig.primaryColor)
        binding.errorText.setTextColor(displayConfig.errorTextColor)
    }

    private fun onRetryClicked(errorItem: ListItem.ErrorItem<CreCategory>, view: View) {
        retryClickListener.invoke(errorItem)
    }

    private fun showNoContentFound(binding: RetryHeaderBinding, query: String) {
        // A value of 0 means no icon is configured; takeIf turns it into null, and setErrorIcon
        // then hides the icon view.
        val resource = displayConfig.noStickersFoundResource.takeIf { it != 0 }
        setErrorIcon(icon = resource)
        // The query is passed as the format argument of crvNoContentFoundText.
        val text = binding.root.context.resources.getString(displayConfig.crvNoContentFoundText, query)
        showErrorText(text)
        // An empty first page offers no retry, so both the button and the loader are hidden.
        binding.retryBtn.isGone = true
        binding.loader.isGone = true
    }

    private fun showError(binding: RetryHeaderBinding, state: LoadState) {
        val resource = displayConfig.errorResource.takeIf { it != 0 }
        setErrorIcon(icon = resource)
        // Unlike the empty cases, the retry button stays visible and the loader follows the item's
        // state, so a header bound during a reload shows the loader.
        showErrorTextRes(displayConfig.errorText)
        binding.retryBtn.isVisible = true
        applyLoadingState(binding, state)
    }

    /**
     * Both branches set visibility because a reused holder may still show an icon from an earlier
     * item.
     */
    private fun setErrorIcon(@DrawableRes icon: Int?) {
        with(binding.errorIcon) {
            icon?.let {
                setImageResource(it)
                isVisible = true
            } ?: kotlin.run {
                isGone = true
            }
        }
    }

    private fun showNoRecent(binding: RetryHeaderBinding) {
        val resource = displayConfig.noRecentPlaceholder.takeIf { it != 0 }
        setErrorIcon(icon = resource)
        showErrorTextRes(displayConfig.crvNoRecentText)
        binding.retryBtn.isGone = true
        binding.loader.isGone = true
    }

    /**
     * Only IDLE and LOADING change the views; any other state leaves the loader and the text
     * colour as they were.
     */
    private fun applyLoadingState(binding: RetryHeaderBinding, state: LoadState) {
        when (state) {
            LoadState.IDLE -> {
                binding.loader.isGone = true
                savedTextColors?.let {
                    binding.retryBtn.setTextColor(it)
                }
            }
            LoadState.LOADING -> {
                binding.loader.isVisible = true
                // Hide the button text behind the loader; restored when idle again
                savedTextColors = savedTextColors ?: binding.retryBtn.textColors
                binding.retryBtn.setTextColor(
                    ContextCompat.getColor(
                        binding.root.context,
                        android.R.color.transparent
                    )
                )
            }
            else -> Unit
        }
    }

    /**
     * Returns without change unless the background is a LayerDrawable whose backgroundLayer layer
     * is a GradientDrawable.
     */
    private fun applyBackgroundColor(color: Int) {
        val drawable = binding.retryBtn.background
        val backgroundDrawable = if (drawable is LayerDrawable) {
            drawable.findDrawableByLayerId(CreIds.backgroundLayer) as? GradientDrawable
        } else {
            null
        } ?: return
        backgroundDrawable.setColor(color)
    }

    private fun showErrorTextRes(@StringRes textRes: Int) {
        binding.errorText.setText(textRes)
    }

    private fun showErrorText(text: String) {
        binding.errorText.text = text
    }

    /**
     * A non-empty payload means a partial rebind that only updates the loader. The icon, text and
     * click listener stay as the last full bind left them.
     */
    fun bindHeader(header: ListItem.ErrorItem<CreCategory>, payload: List<Any>) {
        if (payload.isNotEmpty()) {
            applyLoadingState(binding, header.state)
        } else {
            when (val category = header.category) {
                is QueryCategory -> {
                    // Only a query whose first page came back empty gets the no-content message.
                    // Any other failure on a query shows the generic error.
                    if (header.exception is FirstPageEmptyException) {
                        showNoContentFound(binding, category.query)
                    } else {
                        showError(binding, header.state)
                    }
                }
                is RecentCategory -> {
                    // A recent category always gets the no-recent placeholder, whatever its
                    // exception or state.
                    showNoRecent(binding)
                }
                else -> {
                    showError(binding, header.state)
                }
            }
            // Set on each full bind so the click reports the header bound now, not the one a
            // reused holder showed before.
            binding.retryBtn.setOnClickListener { view -> onRetryClicked(header, view) }
        }
    }
}
