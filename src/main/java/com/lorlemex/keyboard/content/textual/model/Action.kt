/*
 * Mutable holder for one action's optional type, copy text, links and share text; its viewport
 * height defaults to 100.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

@Keep
data class Action constructor(
    var type: String? = null

    ,var textToCopy: String? = null

    ,var deeplink: String? = null
    ,var url: String? = null

    ,var actionType: String? = null

    ,var shareText: String? = null
    ,var redirectionViewportHeight : Int = 100
    )
