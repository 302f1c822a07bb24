package com.quadarix.bobblesdk.content_core.sdk

import android.net.Uri
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata

/**
 * Represents the final output of a rendered content item.
 * This is the result delivered to the click listener when a content view is tapped.
 *
 * @property sourceContent The original content source that was provided
 * @property finalContentMetadata The final content metadata for the rendered output
 * @property localPath The local file path where the content is stored
 * @property shareUri A shareable URI for the content (used for sharing)
 * @property mimeType The MIME type of the output
 */
open class BobbleContentOutput internal constructor(
    val sourceContent: BobbleContent,
    val finalContentMetadata: ContentMetadata?,
    val localPath: String?,
    val shareUri: Uri?,
    val mimeType: String?
) {
    /**
     * Only sourceContent, localPath, shareUri and mimeType appear in this text;
     * finalContentMetadata is left out.
     */
    override fun toString(): String {
        return "BobbleContentOutput(" +
            "sourceContent=$sourceContent, " +
            "localPath=$localPath, " +
            "shareUri=$shareUri, " +
            "mimeType=$mimeType)"
    }
}
