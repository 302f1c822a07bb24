package com.lorlemex.keyboard.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The error panel of the web search screen: holds the error titles and the retry button that the
 * layout places in it, which the screen looks up and shows or hides.
 */
class CustomKeyboardErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
    }
}
