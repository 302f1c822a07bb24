/*
 * Builds a StaticLayout over the whole text at the given width, with each line centred, no extra
 * line spacing and font padding included.
 */
package com.quadarix.bobblesdk.core.utils

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

internal fun newStaticLayout(text: CharSequence, textPaint: TextPaint, width: Int): StaticLayout =
    StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
        .setAlignment(Layout.Alignment.ALIGN_CENTER)
        .setLineSpacing(0f, 1f)
        .setIncludePad(true)
        .build()
