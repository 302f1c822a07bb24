package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

/**
 * Unit conversions and visibility of views.
 */
object ViewUtil {

    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = dpToPx(dp.toFloat(), context)

    @JvmStatic
    fun PxToDp(px: Float, context: Context): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun PxToDp(px: Int, context: Context): Float = PxToDp(px.toFloat(), context)

    /** Percentage (0 to 100) of the view's area that is visible on screen. */
    @JvmStatic
    fun getVisiblePercentage(view: View): Int {
        if (!view.isShown || view.width == 0 || view.height == 0) return 0
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return 0
        val visibleArea = rect.width().toLong() * rect.height()
        val totalArea = view.width.toLong() * view.height
        return (visibleArea * 100 / totalArea).toInt()
    }
}
