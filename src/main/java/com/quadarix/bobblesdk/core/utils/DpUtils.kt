package com.quadarix.bobblesdk.core.utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * Pixels for a size in dp, on the device's display.
 */
fun getDp(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()

fun getDp(dp: Int): Int = getDp(dp.toFloat())

@JvmName("intGetDp")
fun Int.getDp(): Int = getDp(this)
