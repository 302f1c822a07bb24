package com.quadarix.bobblesdk.cre_ui.presentation.ui.viewholder

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.view.ViewGroup
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.core.adapters.BindingViewHolder
import com.quadarix.bobblesdk.core.utils.newStaticLayout
import com.lorlemex.keyboard.R.dimen as CreDimens
import com.quadarix.bobblesdk.cre_ui.databinding.SizedItemBinding
import com.quadarix.bobblesdk.cre_ui.presentation.model.UiProperty
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView
import kotlin.random.Random

/**
 * Sizes placeholder tiles while content loads. It tints the tile background with the configured
 * placeholder colour, then picks a width and height by position. The three cases are a full-width
 * banner, a one-line header, or a grid cell that is square or randomly tall in staggered layouts.
 * The margin offset is added to both dimensions.
 */
internal class SizedViewHolder(
  displayConfig: ContentRecommendationView.DisplayConfig,
  binding: SizedItemBinding,
  private val uiProperty: UiProperty
) : BindingViewHolder<SizedItemBinding>(binding) {
  /**
   * Only a GradientDrawable background is tinted; any other background is left unchanged.
   */
  init {
    (binding.itemBg.background as? GradientDrawable)?.setColor(displayConfig.placeholderColor)
  }

  fun updateSize(position: Int, considerStickerBannerBounds: Boolean) {
    val height: Int
    val width: Int
    // The banner spans every column plus the inner margins. For example, itemWidth 100, spanSize 3
    // and margin 8 give 300 + 2·8·2 = 332 wide, and 332·450/1344 = 111 high after integer
    // division.
    if (position == 0 && considerStickerBannerBounds) {
      width = uiProperty.itemWidth * uiProperty.spanSize + 2 * uiProperty.itemMargin * (uiProperty.spanSize - 1)
      height = width * 450 / 1344
    } else if (position == 0 || (considerStickerBannerBounds && position == 1)) {
      width = (uiProperty.itemWidth * 0.9f).toInt()
      // Height of a single line of header text
      val text = "F"
      val paint = TextPaint()
      paint.textSize = binding.root.context.resources.getDimension(CreDimens.headerTextSize)
      paint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
      // The height of a one-character layout at header text size gives the height of one line of
      // header text.
      val staticLayout = newStaticLayout(text, paint, width)
      height = staticLayout.height
    } else {
      width = uiProperty.itemWidth
      height = if (uiProperty.layoutManagerType == LayoutManagerType.STAGGERED) {
        val random = Random.Default
        // The result is 8 to 14, so height ranges from 0.8 to 1.4 times the width. For example,
        // width 100 gives 80 to 140, and a new value is chosen on every call.
        val aspectRatio = random.nextInt(8, 15)
        aspectRatio * width / 10
      } else {
        uiProperty.itemWidth
      }
    }
    val layoutParams = itemView.layoutParams
    // The cast throws if the parent supplies layout params that are not margin params.
    layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.width = width + uiProperty.marginOffset
    layoutParams.height = height + uiProperty.marginOffset
    // Reassigning the params is what makes the new size take effect.
    itemView.layoutParams = layoutParams
  }
}
