package com.quadarix.bobblesdk.headcreation.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A ring that fills clockwise from the top with the progress, 0..100. setProgressWithAnimation
 * fills it from the current progress to 100 over the given time and then calls the listener.
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface AnimationEndListener {
        fun onAnimationEnd()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4 * context.resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()
    private var animator: ValueAnimator? = null
    private var animationEndListener: AnimationEndListener? = null

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    fun setProgressWithAnimation(duration: Long, listener: AnimationEndListener) {
        animator?.cancel()
        animationEndListener = listener
        animator = ValueAnimator.ofInt(progress, 100).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener { progress = it.animatedValue as Int }
            addListener(object : AnimatorListenerAdapter() {
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Only a run that reached its end reports it, a cancelled one stays silent.
                    if (!cancelled) animationEndListener?.onAnimationEnd()
                }
            })
            start()
        }
    }

    /** Stops a running fill where it is, without calling the listener. */
    fun endProgressAnimation() {
        animator?.cancel()
        animator = null
    }

    fun removeAnimationListener() {
        animationEndListener = null
    }

    override fun onDetachedFromWindow() {
        endProgressAnimation()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, -90f, 360f * progress / 100, false, paint)
    }
}
