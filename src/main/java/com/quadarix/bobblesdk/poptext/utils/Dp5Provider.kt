package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

/**
 * Provides 5dp in pixels
 */
internal val Dp5Provider: () -> Float = { ViewUtil.dpToPx(5f, PopTextSdk.applicationContext).toFloat() }
