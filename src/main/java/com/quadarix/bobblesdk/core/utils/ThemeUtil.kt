package com.quadarix.bobblesdk.core.utils

import android.content.Context

/**
 * Screen facts sent with API requests.
 */
object ThemeUtil {

    /** The screen size in pixels as "widthxheight", such as "1080x2400". */
    @JvmStatic
    fun getScreenResolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }
}
