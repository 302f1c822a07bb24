package com.quadarix.bobblesdk.core.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView of the SDKs (web search, pre-caching of web resources).
 */
open class BobbleWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr)
