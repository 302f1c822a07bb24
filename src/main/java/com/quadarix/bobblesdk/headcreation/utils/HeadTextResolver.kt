/*
 * Finds a display name for an id in two relationship option sets, loaded once at construction with
 * the first flag true and then false. It checks the first set before the second, and unknown ids
 * give an empty string.
 */
package com.quadarix.bobblesdk.headcreation.utils

import android.content.Context
import com.quadarix.bobblesdk.headcreation.pojo.AgeGroupOptions

class HeadTextResolver(private val context: Context) {

    private val primaryStore =
        AgeGroupOptions.loadRelationshipOptions(context, true, false)
    private val fallbackStore =
        AgeGroupOptions.loadRelationshipOptions(context, false, false)
    fun lookupString(id: String?): String =
        primaryStore.getNameById(id) ?: fallbackStore.getNameById(id) ?: ""
}
