package com.quadarix.bobblesdk.poptext.utils

import com.quadarix.bobblesdk.core.utils.dp

/**
 * Provides 10dp in pixels
 */
internal val Dp10Provider: () -> Int = { 10.dp }
