/*
 * Draws a dimming mask with a circular window cut out of it and ringed by a border. onMeasure
 * renders the mask into a cached bitmap whenever the measured size changes, and onDraw only copies
 * that bitmap, so drawing stays cheap.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.quadarix.bobblesdk.headcreation.R.color as ColorIds
import com.quadarix.bobblesdk.headcreation.R.dimen as DimenIds

class GalleryMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val borderPaint = Paint()
    private val transparentPaint = Paint()
    private val drawingPaint = Paint()
    private val viewportPaint = Paint()
    private var radius: Int = resources.getDimension(DimenIds.galleryMaskRadius).toInt()
    private var bitmap: Bitmap? = null
    /**
     * The window's centre sits this many pixels above the view's centre.
     */
    private val circleMidPointDiff = 250f

    init {
        this.viewportPaint.color = -939524096
        transparentPaint.color = 0x00000000
        // CLEAR erases the pixels it covers to full transparency, which cuts the window out of the
        // dim fill.
        transparentPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        this.borderPaint.style = Paint.Style.STROKE
        this.borderPaint.isAntiAlias = true
        this.borderPaint.strokeWidth = 4f
        this.borderPaint.color = ResourcesCompat.getColor(context.resources, ColorIds.galleryMaskBorder, null)
        // The radius is the smaller of the dimension and 35% of the screen width; e.g. on a 1080
        // px wide screen the cap is 378 px.
        radius = (resources.displayMetrics.widthPixels * 0.35f).toInt().coerceAtMost(radius)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bitmap != null) {
            // Nothing is drawn until onMeasure has built the bitmap.
            canvas.drawBitmap(bitmap!!, 0f, 0f, drawingPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The mask bitmap is rebuilt whenever the measured size changes. A spec size of 0 is
        // skipped, since createBitmap would throw.
        if (width > 0 && height > 0 && (bitmap == null || bitmap!!.width != width || bitmap!!.height != height)) {
            // A new bitmap replaces the old one, so the fill, cut and border are drawn on a blank
            // surface.
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(this.bitmap!!)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), viewportPaint)
            val midX = (width / 2).toFloat()
            val midY = (height / 2).toFloat()
            canvas.drawCircle(midX, midY - circleMidPointDiff, radius.toFloat(), transparentPaint)
            // The border is stroked after the cut, so the ring lies over the window's edge.
            canvas.drawCircle(midX, midY - circleMidPointDiff, radius.toFloat(), borderPaint)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
