/*
 * Works out grid span count, cell width and spacing for the content list from the screen width,
 * the item margin dimension and the orientation, and returns them in a UiProperty. In portrait the
 * caller's span count is kept and the cell width is derived from it. In landscape the cell width
 * is fixed and the span count and spacing are derived instead. Staggered layouts also get a
 * scrollX offset.
 */
package com.quadarix.bobblesdk.cre_ui.utils

import android.content.Context
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.utils.isLandscape
import com.lorlemex.keyboard.R.dimen as CreDimens
import com.quadarix.bobblesdk.cre_ui.presentation.model.UiProperty
import kotlin.math.floor

internal object GridLayoutCalculator {

    fun createGridParams(expectedSpanSize: Int, context: Context, enableBannerPlaceholder: Boolean, layoutManagerType: LayoutManagerType): UiProperty {
        var spanSize = expectedSpanSize
        // Margin on each side of a cell, so each cell takes cellWidth + 2 * space.
        var space = context.resources.getDimension(CreDimens.itemMargin).toInt()
        var scrollX = 0
        val contentWidth: Int = context.resources.displayMetrics.widthPixels
        val isLandscape: Boolean
        val cellWidth: Int
        if (!context.isLandscape()) {
            isLandscape = false
            // Example: width 1080, space 8, span 3 gives (1080 - 48) / 3 = 344.
            cellWidth = (contentWidth - space * spanSize * 2) / spanSize
        } else {
            isLandscape = true
            cellWidth = context.resources.getDimension(CreDimens.landscapeItemWidth).toInt()
            // Example: width 2000, space 8, cell 300 gives floor(2000 / 316) = 6 columns, then
            // space (2000 - 1800) / 12 = 16.67, truncated to 16.
            spanSize = floor(contentWidth * 1f/(space * 2 + cellWidth)).toInt()
            space = ((contentWidth - spanSize * cellWidth) * 1f/ (spanSize * 2 )).toInt()
        }
        if (layoutManagerType == LayoutManagerType.STAGGERED) {
            scrollX = space * 2
        }
        // The banner placeholder is turned off in landscape even when the caller asks for it.
        return UiProperty(
            spanSize,
            cellWidth,
            space,
            isLandscape,
            enableBannerPlaceholder && !isLandscape,
            layoutManagerType,
            scrollX
        )
    }
}
