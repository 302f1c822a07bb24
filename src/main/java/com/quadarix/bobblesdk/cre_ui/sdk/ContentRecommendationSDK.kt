/*
 * Singleton module that identifies itself by a code name and, once initialised, reuses the core
 * SDK's Moshi instance.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule

@Keep
object ContentRecommendationSDK : BobbleModule() {

    /**
     * Reading this before initialise runs throws UninitializedPropertyAccessException.
     */
    lateinit var moshi: Moshi

    override fun getCodeName(): String {
        return "content-recommendation"
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        moshi = BobbleCoreSDK.moshi
    }
}
