package com.lorlemex.autofillime.topbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the scrollable inline suggestions of the autofill strip and clips them to its bounds.
 */
class InlineSuggestionClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        clipChildren = true
        clipToPadding = true
    }
}
