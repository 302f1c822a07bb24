package com.quadarix.bobblesdk.core.interfaces.fonts

import android.graphics.Typeface

/**
 * Gives typefaces for font urls, downloading a font the first time it is asked for.
 */
interface FontManager {

    fun exists(url: String): Boolean

    fun getDefaultTypeface(): Typeface

    suspend fun getFontTypeface(
        url: String,
        timeoutInMillis: Long = 10_000L,
        forceCache: Boolean = false,
        priority: Int = 0
    ): Typeface?
}
