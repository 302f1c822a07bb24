package com.quadarix.bobblesdk.core.utils

/**
 * A width and height, in pixels.
 */
data class Dimension(val width: Float, val height: Float)
