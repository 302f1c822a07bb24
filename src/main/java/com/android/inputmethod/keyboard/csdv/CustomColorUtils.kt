package com.android.inputmethod.keyboard.csdv

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * The colour with its opacity set to the given fraction (0 transparent, 1 opaque).
 */
fun changeAlpha(color: Int, alpha: Float): Int =
    Color.argb((alpha.coerceIn(0f, 1f) * 255).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
