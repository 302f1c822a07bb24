/*
 * Pulls the edges of a rect, in place, back onto a bitmap; a null argument does nothing.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.graphics.Bitmap
import android.graphics.RectF

fun clampRectToBitmap(bmp: Bitmap?, rect: RectF?) {
    if (bmp == null || rect == null) return

    val width = bmp.width
    val height = bmp.height

    // Out-of-range edges go to 0 or the full size, or near the middle: e.g. a left edge past a
    // width of 1000 becomes 490.
    if (rect.left < 0) {
        rect.left = 0f
    }
    if (rect.left > width) {
        rect.left = ((width - 20) / 2).toFloat()
    }
    if (rect.top < 0) {
        rect.top = 0f
    }
    if (rect.top > height) {
        rect.top = (height / 2).toFloat()
    }
    if (rect.right < 0) {
        rect.right = (width / 2).toFloat()
    }
    if (rect.right > width) {
        rect.right = width.toFloat()
    }
    if (rect.bottom < 0) {
        rect.bottom = ((height - 20) / 2).toFloat()
    }
    if (rect.bottom > height) {
        rect.bottom = height.toFloat()
    }
}
