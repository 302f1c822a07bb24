package com.quadarix.bobblesdk.content.utils

import com.quadarix.bobblesdk.content.model.db.ContentEventParams
import com.quadarix.bobblesdk.content.model.pojo.ContentOutput

/**
 * The event details of a rendered sticker: the head it used and its text.
 */
internal fun ContentOutput.toEventParams(): ContentEventParams {
    val head = bobbleHeadUsed
    return ContentEventParams(
        headId = head?.headId,
        headSource = head?.let { if (it.isMascotHead) "mascot" else "user_created" },
        headRelation = head?.relation,
        headGender = head?.gender,
        headType = head?.bobbleType,
        headAgeRange = head?.ageGroup,
        isTranslated = isTranslated,
        translationLocale = translationLocale,
        otfText = otfText,
    ).also { it.cacheStatus = cacheStatus }
}
