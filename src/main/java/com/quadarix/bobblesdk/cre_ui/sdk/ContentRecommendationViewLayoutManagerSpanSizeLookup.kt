/*
 * Supplies a GridLayoutManager span-size lookup that asks the category adapter how many grid spans
 * each item position should take.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import androidx.recyclerview.widget.GridLayoutManager
import com.quadarix.bobblesdk.cre_ui.presentation.ui.adapter.CreCategoryAdapter

internal class ContentRecommendationViewLayoutManagerSpanSizeLookup(
    private val adapter: CreCategoryAdapter,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return adapter.getSpanSizeForPosition(position)
    }
}
