package com.quadarix.bobblesdk.content_core.exceptions

/**
 * The target app takes no GIF (and no conversion to WebP was possible).
 */
class GifNotSupportedException(message: String = "GIF is not supported") : Exception(message)
