package com.quadarix.bobblesdk.cre_ui.interfaces

import android.net.Uri

/**
 * Listener interface to share the editable/non-editable
 * bitmap media or any other entity.
 */
interface CreContentShareListener {
    /**
     * @param uri Uri of the content being shared
     * @param mimeType mimeType of the content being shared. Can be null
     */
    fun onStickerShare(uri: Uri, mimeType: String?): String? {
        // Returns null unless an implementation overrides it.
        return null
    }
    /**
     * @param uri Uri of the content being shared
     * @param mimeType mimeType of the content being shared. Can be null
     * @param shareText text shared along with the content. Can be null
     */
    fun onStickerShare(uri: Uri, mimeType: String?, shareText: String?): String? {
        // By default shareText is dropped and the two-argument overload is called, so
        // implementations overriding only that overload still receive shares.
        return onStickerShare(uri = uri, mimeType = mimeType)
    }
}
