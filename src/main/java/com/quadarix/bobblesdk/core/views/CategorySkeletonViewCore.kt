/*
 * Draws a row of placeholder shapes whose count, corner radius and color come from XML attributes.
 * The init block inflates one item per placeholder into this LinearLayout and styles each item's
 * background. The two setPlaceholderColor overloads recolor the children afterwards.
 */
package com.quadarix.bobblesdk.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.view.children
import com.quadarix.bobblesdk.core.R
import com.quadarix.bobblesdk.core.databinding.ItemTabSkeletonViewBinding

@SuppressLint("CustomViewStyleable")
class CategorySkeletonViewCore @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

  init {
    val styledAttributes =
      context.obtainStyledAttributes(attrs, R.styleable.CategorySkeletonViewCore)
    val placeholderCount = styledAttributes.getInteger(
      R.styleable.CategorySkeletonViewCore_csvCorePlaceholderCount,
      4
    )
    // A child with weight 1 then takes 1/count of the row, for example a quarter with the default
    // count of 4.
    weightSum = placeholderCount.toFloat()
    val placeholderRadius = styledAttributes
      .getDimension(
        R.styleable.CategorySkeletonViewCore_csvCorePlaceholderRadius,
        context.resources.getDimension(R.dimen.skeletal_default_radius)
      )
    val placeholderColor = styledAttributes
      .getColor(R.styleable.CategorySkeletonViewCore_csvCorePlaceholderColor, Color.GRAY)

    repeat(placeholderCount) {
      val binding = ItemTabSkeletonViewBinding.inflate(LayoutInflater.from(context), this, true)
      // The item layout's background must be a GradientDrawable, or this cast throws. mutate()
      // gives each item its own drawable state, so setting the radius or color on one item does
      // not change the other items inflated from the same resource.
      val drawable = (binding.root.background as GradientDrawable).mutate() as GradientDrawable
      drawable.cornerRadius = placeholderRadius
      drawable.setColor(placeholderColor)
    }
    // Recycle only after every attribute has been read, because the typed array must not be used
    // afterwards.
    styledAttributes.recycle()
  }


  /**
   * A child whose background is not a GradientDrawable is skipped silently by the safe cast.
   */
  fun setPlaceholderColor(@ColorInt placeholderColor: Int) {
    children.forEach {
      val drawable = it.background as? GradientDrawable
      drawable?.setColor(placeholderColor)
    }
  }

  /**
   * The tint list is applied over the solid color set in init, so the color can follow the view's
   * state.
   */
  fun setPlaceholderColor(placeholderColor: ColorStateList) {
    children.forEach {
      val drawable = it.background as? GradientDrawable
      drawable?.setTintList(placeholderColor)
    }
  }
}
