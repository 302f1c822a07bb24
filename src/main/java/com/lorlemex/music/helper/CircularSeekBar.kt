package com.lorlemex.music.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A ring that shows how far a song has played: the circle, the played arc from the top clockwise,
 * and a pointer dot at the arc's end.
 */
class CircularSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val strokeWidth = 4f * resources.displayMetrics.density
    private val circlePaint = paint(Color.LTGRAY, Paint.Style.STROKE)
    private val progressPaint = paint(Color.DKGRAY, Paint.Style.STROKE)
    private val pointerPaint = paint(Color.DKGRAY, Paint.Style.FILL)
    private val bounds = RectF()

    private var current: Long = 0
    private var maxValue: Long = 100

    val progress: Long
        get() = current

    private fun paint(color: Int, style: Paint.Style) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        this.style = style
        this.strokeWidth = this@CircularSeekBar.strokeWidth
    }

    fun setProgress(progress: Long) {
        current = progress.coerceIn(0, maxValue)
        invalidate()
    }

    fun setMax(max: Long) {
        maxValue = if (max > 0) max else 1
        current = current.coerceAtMost(maxValue)
        invalidate()
    }

    fun setCircleColor(color: Int) {
        circlePaint.color = color
        invalidate()
    }

    fun setCircleProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setPointerColor(color: Int) {
        pointerPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = min(width, height) / 2f - strokeWidth
        if (radius <= 0) return
        val cx = width / 2f
        val cy = height / 2f
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius)
        canvas.drawOval(bounds, circlePaint)
        val sweep = 360f * current / maxValue
        canvas.drawArc(bounds, -90f, sweep, false, progressPaint)
        val angle = Math.toRadians((sweep - 90f).toDouble())
        canvas.drawCircle(cx + radius * cos(angle).toFloat(), cy + radius * sin(angle).toFloat(),
            strokeWidth, pointerPaint)
    }
}
