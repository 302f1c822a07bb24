/*
 * Builds a loading placeholder row. At construction it reads the item count, corner radius and
 * colour from XML attributes, inflates that many item layouts into itself and styles each item's
 * rounded background. setPlaceholderColor later recolours every child's background in place.
 */
package com.quadarix.bobblesdk.vertical_scrolling.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import com.quadarix.bobblesdk.vertical_scrolling.R
import com.quadarix.bobblesdk.vertical_scrolling.databinding.ItemCategorySkeletonBinding

class CategorySkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CategorySkeletonView).let {
            // Without the attribute, four items are built, and weightSum then becomes 4.0.
            val numItems = it.getInteger(R.styleable.CategorySkeletonView_numItems, 4)
            weightSum = numItems.toFloat()
            val cornerRadius = it.getDimension(
                R.styleable.CategorySkeletonView_cornerRadius,
                context.resources.getDimension(R.dimen.category_skeleton_corner_radius)
            )
            val placeholderColor = it.getColor(R.styleable.CategorySkeletonView_placeholderColor, Color.GRAY)
            for (i in 0 until numItems) {
                val binding = ItemCategorySkeletonBinding.inflate(
                    LayoutInflater.from(context),
                    this, true
                )
                (binding.root.background.mutate() as GradientDrawable).let { drawable ->
                    drawable.cornerRadius = cornerRadius
                    drawable.setColor(placeholderColor)
                }

            }
            it.recycle()
        }
    }

    fun setPlaceholderColor(color: Int) {
        children.forEach {
            (it.background as GradientDrawable).setColor(color)
        }
    }
}
