/*
 * Wraps a FetchError as an exception, using its message and an optional cause.
 */
package com.quadarix.smart_suggestions.data.utils

import androidx.annotation.Keep
import ads.velvitec.FetchError

@Keep
class VelviTecException(
    error: FetchError,
    val throwable: Throwable? = null
) : Exception(error.message, throwable)
