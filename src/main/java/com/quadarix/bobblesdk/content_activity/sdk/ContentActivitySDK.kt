/*
 * Registers the content-activity module with the core SDK: initialise stores the application
 * context and opens a one-shot latch, and user config JSON is handled on the core application
 * scope.
 */
package com.quadarix.bobblesdk.content_activity.sdk

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_activity.domain.helper.handleContentActivityUserConfig
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch
import org.json.JSONObject

@Keep
object ContentActivitySDK : BobbleModule() {

    override fun getCodeName() = "content-activity"

    lateinit var appContext: Context
    /**
     * With a count of one, the first initialise call releases any waiters, and later calls leave
     * it open.
     */
    val initialisationLatch = CountDownLatch(1)

    override fun handleUserConfig(response: JSONObject) {
        // Launched so the caller returns without waiting for the config to be handled.
        BobbleCoreSDK.applicationScope.launch {
            handleContentActivityUserConfig(response)
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        appContext = applicationContext
        initialisationLatch.countDown()
    }
}
