package com.quadarix.bobblesdk.content_suggestions.presentation

import android.net.Uri

/**
 * contentType defaults to null, so callers may pass only the URI.
 */
interface OnContentClickListener {
    /**
     * Called when content is clicked
     *
     * @param uri URI of the clicked content
     * @param contentType Type of the clicked content
     */
    fun onContentClick(uri: Uri, contentType: String? = null)
}
