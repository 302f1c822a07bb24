/*
 * Draws one horizontal rounded progress bar. It first paints a track in the primary colour across
 * the padded width, then, when progress is above 2, paints a fill in the secondary colour whose
 * width is that percentage of the padded width. Colours and corner radius come from XML attributes
 * with resource defaults and are read once at construction. Setting progress triggers a redraw.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.stories_ui.R.color as StoriesColors
import com.quadarix.bobblesdk.stories_ui.R.dimen as StoriesDimens
import com.quadarix.bobblesdk.stories_ui.R.styleable as StoriesStyleable

class CustomProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * onDraw treats this as a percentage, and invalidate schedules a redraw with the new value.
     */
    var progress: Int = 0
        set(progressInPercenrage) {
            field = progressInPercenrage
            invalidate()
        }

    private val paint: Paint = Paint()
    private val primaryColor: Int
    private val secondaryColor: Int
    private val radius: Float

    init {
        paint.isAntiAlias = true
        val array = context.obtainStyledAttributes(attrs, StoriesStyleable.CustomProgressBarView)
        primaryColor = array.getColor(
            StoriesStyleable.CustomProgressBarView_primaryColor,
            ContextCompat.getColor(context, StoriesColors.progressPrimary)
        )
        secondaryColor = array.getColor(
            StoriesStyleable.CustomProgressBarView_secondaryColor,
            ContextCompat.getColor(context, StoriesColors.progressSecondary)
        )
        radius = array.getDimension(
            StoriesStyleable.CustomProgressBarView_radius,
            context.resources.getDimension(StoriesDimens.progressRadius)
        )
        // The typed array is recycled only after all three values have been read out of it.
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = primaryColor
        canvas.drawRoundRect(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingLeft - paddingRight).toFloat(),
            (height - paddingTop - paddingBottom).toFloat(),
            radius, radius, paint
        )

        // At 2 or less only the track shows. Example: width 100 with padding 4 on each side gives
        // 92, so progress 50 puts the fill's right edge at 92*50/100 = 46.
        if (progress > 2) {
            paint.color = secondaryColor
            canvas.drawRoundRect(
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                (width - paddingLeft - paddingRight) * progress / 100f,
                (height - paddingTop - paddingBottom).toFloat(),
                radius, radius, paint
            )
        }
    }
}
