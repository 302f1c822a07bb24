/*
 * Paints a rectangle over the whole view with the overlay paint. It then strokes a white
 * anti-aliased circle centred in the view, with a diameter close to the view's width.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.quadarix.bobblesdk.headcreation.R.dimen as DimenIds

class CircularMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs,
    defStyleAttr) {

    var paint: Paint = Paint().apply {
        color = Color.parseColor("#FFFFFF")
        strokeWidth = context.resources.getDimension(DimenIds.circularMaskStrokeWidth)
        style = Paint.Style.STROKE
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }
    var overlayColor: Int = Color.TRANSPARENT
        set(@ColorRes value) {
            field = ContextCompat.getColor(context, value);
            overlayPaint.color = field
            invalidate()
        }

    private val overlayPaint = Paint()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint);
        // The radius comes from the width alone, so even a view that is not square gets a circle
        // about as wide as the view.
        canvas.drawCircle(width / 2f, height / 2f, width / 2f  - 1, paint)
    }
}
