/*
 * Wraps the getBigmoji call in an RxJava Single through rxSingle, so the call runs in a coroutine
 * on each subscription and any thrown error becomes the Single's error.
 */
package com.lorlemex.keyboard.emojirow

import com.quadarix.bobblesdk.bigmoji.mapper.BigmojiBobbleContent
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSearchManager
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle

internal fun getBigmoji(
    bigmojiManager: BigmojiSearchManager,
    input: String,
    supportedMimeType: List<String>,
    offlineMode: Boolean,
): Single<BigmojiBobbleContent> {
    return rxSingle {
        bigmojiManager.getBigmoji(input, supportedMimeType, offlineMode)
    }
}
