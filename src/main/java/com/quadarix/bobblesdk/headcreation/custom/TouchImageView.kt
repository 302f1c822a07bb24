package com.quadarix.bobblesdk.headcreation.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.quadarix.bobblesdk.headcreation.R.dimen as DimenIds

/**
 * Shows a photo that can be dragged and pinch-zoomed under the crop circle of GalleryMaskView
 * (same centre, 250 px above the middle, and same radius), and crops the square around that
 * circle out of the photo.
 */
class TouchImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /** Set after a rotation: the next bitmap is fitted again instead of keeping the old zoom. */
    @JvmField
    var isRotate = false

    private val photoMatrix = Matrix()
    private var scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private var lastX = 0f
    private var lastY = 0f
    private var borderNeeded = false
    private var bitmap: Bitmap? = null
    private val radius = (resources.displayMetrics.widthPixels * 0.35f)
        .coerceAtMost(resources.getDimension(DimenIds.galleryMaskRadius))
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }

    init {
        scaleType = ScaleType.MATRIX
    }

    /** Starts the gestures afresh and resets the zoom of the next bitmap. */
    fun resetZoomAndGestures(context: Context) {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        photoMatrix.reset()
        imageMatrix = photoMatrix
    }

    fun setBorderNeeded(needed: Boolean) {
        borderNeeded = needed
        invalidate()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        val isNewImage = bm != null && (bitmap == null || isRotate)
        bitmap = bm
        super.setImageBitmap(bm)
        if (isNewImage && width > 0) fitToView()
        isRotate = false
    }

    /** Zooms and moves the photo so that the face fills the crop circle. */
    fun setFace(face: RectF?) {
        face ?: return
        val scale = (2 * radius) / maxOf(face.width(), face.height(), 1f)
        photoMatrix.setScale(scale, scale)
        photoMatrix.postTranslate(cropCenterX() - face.centerX() * scale, cropCenterY() - face.centerY() * scale)
        imageMatrix = photoMatrix
    }

    /** The part of the photo inside the square around the crop circle, as the user placed it. */
    fun crop(): Bitmap? {
        val source = bitmap ?: return null
        val inverse = Matrix()
        photoMatrix.invert(inverse)
        val area = RectF(cropCenterX() - radius, cropCenterY() - radius, cropCenterX() + radius, cropCenterY() + radius)
        inverse.mapRect(area)
        val left = area.left.toInt().coerceIn(0, source.width - 1)
        val top = area.top.toInt().coerceIn(0, source.height - 1)
        val right = area.right.toInt().coerceIn(left + 1, source.width)
        val bottom = area.bottom.toInt().coerceIn(top + 1, source.height)
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (bitmap != null) fitToView()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress) {
                photoMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageMatrix = photoMatrix
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (borderNeeded) canvas.drawCircle(cropCenterX(), cropCenterY(), radius, borderPaint)
    }

    private fun cropCenterX() = width / 2f

    private fun cropCenterY() = height / 2f - 250f

    // Scales the photo so that it covers the crop circle and centres it there.
    private fun fitToView() {
        val source = bitmap ?: return
        val scale = maxOf(width.toFloat() / source.width, (2 * radius) / minOf(source.width, source.height))
        photoMatrix.setScale(scale, scale)
        photoMatrix.postTranslate(cropCenterX() - source.width * scale / 2, cropCenterY() - source.height * scale / 2)
        imageMatrix = photoMatrix
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            photoMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = photoMatrix
            return true
        }
    }
}
