/*
 * Fills a RelationsAdapter with either relationship options or age-group options, chosen by an int
 * type and built for the given gender and for the dark-mode state read from the context.
 */
package com.quadarix.bobblesdk.headcreation.sdk.adapters

import android.content.Context
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.headcreation.adapter.RelationsAdapter
import com.quadarix.bobblesdk.headcreation.pojo.AgeGroupOptions

class HeadOptionsAdapter(
    context: Context,
    isItemsPacked: Boolean,
    headOptionType: Int,
    isMale: Boolean
): RelationsAdapter(context, ContextUtils.isDarkMode(context), isItemsPacked) {

    override var listener: ((String, String) -> Any?)? = null

    init {
        // Any type other than the two constants leaves relationsData as the base class set it.
        when(headOptionType) {
            HEAD_OPTION_TYPE_RELATION -> {
                relationsData = AgeGroupOptions.loadRelationshipOptions(context, isMale, isDark)
            }
            HEAD_OPTION_TYPE_AGE -> {
                relationsData = AgeGroupOptions.createAgeOptions(context, isMale, isDark)
            }
        }
    }

    companion object {

        const val HEAD_OPTION_TYPE_RELATION = 0
        const val HEAD_OPTION_TYPE_AGE = 1
    }
}
