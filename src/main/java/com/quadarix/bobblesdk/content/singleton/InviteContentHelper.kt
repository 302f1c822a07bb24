/*
 * Provides the sticker used for head sharing. It looks up the stored head-share sticker id for the
 * given gender and fetches that sticker, with head details, in the device locale. The result is
 * returned as an Rx Single.
 */
package com.quadarix.bobblesdk.content.singleton

import android.content.Context
import com.quadarix.bobblesdk.content.api.ContentApiHelper
import com.quadarix.bobblesdk.content.preferences.ContentPreferences
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.utils.ContextUtils
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

internal object InviteContentHelper {

    fun getHeadShareContent(context: Context, gender: String): Single<BobbleContent> {
        val bobbleGender = Gender.from(gender)
        val languageCode = ContextUtils.getLocale(context).toString()
        val stickerId = ContentPreferences.getInstance().getHeadShareStickerId(bobbleGender)
        // rxSingle starts the fetch only on subscription, and getOrThrow turns a failed result
        // into an error on the Single.
        return rxSingle {
            ContentApiHelper.fetchStickerById(stickerId, includeHeadDetails = true, includeOtfDetails = false, locale = languageCode).getOrThrow()
        }
    }
}
