/*
 * Holds the values for one meme share or view event: the label fields that addMemeParams maps to
 * event params and the tracker lists fired before logging.
 */
package com.quadarix.bobblesdk.memes.event

import com.quadarix.bobblesdk.content_core.model.CoreCategoryIdString
import com.quadarix.bobblesdk.core.model.Tracker

/**
 * Callers may omit only the fields with defaults; nullable fields such as categoryName and the
 * tracker lists still have to be passed.
 */
internal data class MemeEventInfo(
    val memeId: String?,
    val screenName: String,
    val isFromKeyboard: Boolean,
    val packageName: String?,
    val category: CoreCategoryIdString?,
    val search: Boolean,
    val isRecent: Boolean,
    val searchText: String? = null,
    val isDirectShare: Boolean? = null,
    val provider: String? = null,
    val renderTime: Long? = null,
    val isOtf: Boolean = false,
    val categoryName: String?,
    val impressionTrackers: List<Tracker>?,
    val shareTrackers: List<Tracker>?,
    val isFromPrediction: Boolean
)
