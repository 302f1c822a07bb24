/*
 * Pairs a type string with the content Uri of a saved story.
 */
package com.quadarix.bobblesdk.stories_ui.domain.enums

import android.net.Uri

data class SavedStory(
    val type: String,
    val uri: Uri
)
