/*
 * Mutable action record where every field has a default; its companion names three type strings,
 * for copy code, redirect and share.
 */
package com.lorlemex.keyboard.content.textual.model

import androidx.annotation.Keep

@Keep
data class Actions constructor(
    var id: Int = Int.MIN_VALUE,
    var type: String? = null,
    var textToCopy: String? = null,
    var url: String? = null,
    var redirectionType: String? = null,
    var redirectionViewportHeight : Int = 100,
    var shareText:String ?= null,
    var deeplink: String? = null
) {
    companion object {
        const val TYPE_COPY_CODE = "copyCode"
        const val TYPE_REDIRECT = "redirect"
        const val TYPE_SHARE = "share"
    }
}
