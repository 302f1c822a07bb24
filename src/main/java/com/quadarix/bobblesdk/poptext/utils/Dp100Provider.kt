package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk

/**
 * Provides 100dp in pixels
 */
internal val Dp100Provider = { ViewUtil.dpToPx(100f, PopTextSdk.applicationContext) }
