/*
 * Binds a placeholder banner view. It fixes the content view's aspect ratio and forwards any tap
 * on the root view to clickEmptyView.
 */
package com.quadarix.bobblesdk.cre_banners.presentation.viewholder

import androidx.constraintlayout.widget.ConstraintLayout
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.cre_banners.databinding.ViewBannerBinding

internal class EmptyViewHolder(binding: ViewBannerBinding) :
    BindingViewHolder<ViewBannerBinding>(binding) {

    fun bindEmptyView(clickEmptyView: () -> Unit) {
        // The safe cast means non-ConstraintLayout params simply skip the ratio while the click is
        // still wired. A ratio of 1.266 makes a 316 px wide view about 250 px tall.
        val params = binding.contentView.layoutParams as? ConstraintLayout.LayoutParams
        params?.dimensionRatio = "1.266"
        binding.root.setOnClickListener {
            clickEmptyView()
        }
    }
}
