/*
 * Reads the string resource for BigmojiStringIds.titleId on the IO dispatcher, returning an empty
 * string when ResourceUtils gives null, so callers never receive null.
 */
package com.quadarix.bobblesdk.bigmoji.util

import com.quadarix.bobblesdk.bigmoji.BigmojiStringIds
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getBackgroundExcludedEmojisListFromJson(): String =
    withContext(Dispatchers.IO) {
        ResourceUtils.getResourceString(BobbleCoreSDK.applicationContext, BigmojiStringIds.titleId) ?: ""
    }
