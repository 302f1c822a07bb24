/*
 * Builds the row shown while a page is loading. The row has four views in a ConstraintLayout, and
 * each gets the same dimensionRatio, formatted from the configured aspect ratio. The ratio is set
 * only in create and the holder keeps no state, so a changed ratio affects only holders created
 * later.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.adapter.view_holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.content_suggestion.databinding.QuadViewBinding
import com.quadarix.bobblesdk.core.utils.getFormattedAspectRatio

class PlaceholderViewHolder(binding: QuadViewBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun create(parent: ViewGroup, placeholderAspectRatio: Float): PlaceholderViewHolder {
            val binding = QuadViewBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            with(binding.firstView) {
                // The cast needs each view's parent in the layout to be a ConstraintLayout;
                // otherwise it throws ClassCastException when the holder is created. The params
                // are assigned back to the view so that it requests a new layout with the changed
                // ratio.
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = placeholderAspectRatio.getFormattedAspectRatio()
                this.layoutParams = layoutParams
            }
            with(binding.secondView) {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = placeholderAspectRatio.getFormattedAspectRatio()
                this.layoutParams = layoutParams
            }
            with(binding.thirdView) {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = placeholderAspectRatio.getFormattedAspectRatio()
                this.layoutParams = layoutParams
            }
            with(binding.fourthView) {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.dimensionRatio = placeholderAspectRatio.getFormattedAspectRatio()
                this.layoutParams = layoutParams
            }

            return PlaceholderViewHolder(binding)
        }
    }
}
