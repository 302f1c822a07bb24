/*
 * Holds bigmoji settings in a BobbleDataStore named "bigmoji", and each setting is a lazily
 * resolved value, so the store is read only when a property is first used. Plain values use the
 * typed helpers. Lists of strings share one Moshi List<String> type, and the cached API response
 * goes through the SDK's Moshi instance.
 */
package com.quadarix.bobblesdk.bigmoji.preference

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.bigmoji.data.dto.ApiBigmoji
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.bigmoji.util.getBackgroundExcludedEmojisListFromJson
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import java.lang.reflect.ParameterizedType

object BigmojiDataStore : BobbleDataStore("bigmoji") {
    /**
     * Built once and shared by every list-valued entry and by the adapter that parses the bundled
     * JSON.
     */
    private val stringListType: ParameterizedType =
        Types.newParameterizedType(List::class.java, String::class.java)

    /**
     * Default order for both the typing and non-typing priority lists when nothing is stored.
     */
    val emojiSortKeys = listOf("score", "brand", "event", "combo", "index", "createdAt")

    /**
     * Kotlin lazy runs this block once, on first access, and keeps the result of .value for every
     * later read.
     */
    val apiResponse by lazy {
        complexData<ApiBigmoji?>(
            "apiResponse",
            null as ApiBigmoji?,
            moshi = BigmojiSDK.moshi
        ).value
    }

    val typingStateEmojiOrderingPriority by lazy {
        stringListType.complexData("typingStateEmojiOrderingPriority", emojiSortKeys).value
    }

    val nonTypingStateEmojiOrderingPriority by lazy {
        stringListType.complexData("nonTypingStateEmojiOrderingPriority", emojiSortKeys).value
    }

    // default: 6 hours
    val apiRefreshIntervalInMs by lazy { longData("apiRefreshIntervalInMs", 6 * 60 * 60 * 1000).value }

    val topBarEmojiList by lazy { stringListType.complexData("topBarEmojiList", emptyList<String>()).value }
    val brandedEmojiList by lazy { stringListType.complexData("brandedEmojiList", emptyList<String>()).value }
    val backgroundExcludedEmojis by lazy {
        // The default is a lambda. When it runs, it first sets the seeded flag, then reads the
        // bundled JSON string and parses it into a list, so it yields null whenever fromJson does.
        stringListType.complexData<List<String>?>("backgroundExcludedEmojis", {
            areBackgroundExcludedEmojisSeeded.put(true)
            val stringFormatJson = getBackgroundExcludedEmojisListFromJson()
            val jsonAdapter = BigmojiSDK.moshi.adapter<List<String>>(stringListType)
            jsonAdapter.fromJson(stringFormatJson)
        }).value
    }

    val areBackgroundExcludedEmojisSeeded by lazy {
        booleanData("are_background_excluded_emojis_seeded", false).value
    }

    val defaultEnlargeSound by lazy {
        stringData("defaultEnlargeSound", null).value
    }

    val defaultSendSound by lazy {
        stringData("defaultSendSound", null).value
    }
}
