/*
 * Picks the on or off string resource by the flag and shows that text as a toast through
 * GeneralUtils.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.lorlemex.keyboard.R.string as CreStrings

internal suspend fun ContentRecommendationView.showFlagToast(flag: Boolean) {
    val message = if (flag) CreStrings.flagOnMessage else CreStrings.flagOffMessage
    GeneralUtils.showToast(context, context.getString(message))
}
