/*
 * Holds smart emoji settings in a preference store named "smart-emoji", each field a typed value
 * with a default; the list of Setting objects is serialized with the SDK's shared Moshi instance.
 */
package com.android.inputmethod.keyboard.smartemoji

import android.annotation.SuppressLint
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleDataStore
import java.lang.reflect.Type

/**
 * Data store class to get smart bigmoji settings from.
 */
@SuppressLint("StaticFieldLeak")
object SmartEmojiDataStore : BobbleDataStore("smart-emoji") {

    val maxSessionCount: IntData by intData("maxSessionCount", 10)
    /**
     * The default of 10000 ms is ten seconds.
     */
    val autoDismissIntervalInMs: LongData by longData("autoDismissIntervalInMs", 10000L)
    val hasUserUsedSmartBigmoji: BooleanData by booleanData("hasUserUsedSmartBigmoji", false)

    val lastForceDisableStatus: BooleanData by booleanData("lastForceDisableStatus", false)

    // to count total number times a user not interacted with bigmoji visible
    val totalVisibleCountUninteracted: LongData by longData(
        "totalVisibleCountUninteracted",
        0L
    )

    /**
     * Moshi needs the full List<Setting> type at runtime, because erasure drops the element type
     * from List::class.java alone.
     */
    private val listOfSettings: Type =
        Types.newParameterizedType(List::class.java, Setting::class.java)

    /**
     * Built lazily on first access, so the store's context is only read then; the fallback is an
     * empty list.
     */
    val smartEmojiPackageSupportData: ComplexData<List<Setting>> by lazy {
        ComplexData(
            getDataStore(context),
            "smartEmojiPackageSupportData",
            { listOf() },
            listOfSettings,
            BobbleCoreSDK.moshi,
            false,
        )
    }
}
