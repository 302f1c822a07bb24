/*
 * Plugs generic content cards into the content module framework. handleUserConfig routes two keys
 * of a user-config JSON response to GenericContentCardSettingHandler, and initialise warms that
 * handler up. The adapter getter and newContentRenderingInstance each build a new object on every
 * call. cleanCache deletes old files from the share directory, which is resolved lazily under
 * cacheDir.
 */
package com.quadarix.bobblesdk.generic_content_card

import android.content.Context
import androidx.annotation.Keep
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContentModule
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContentAdapter
import com.quadarix.bobblesdk.generic_content_card.mandate.GenericCardContentRenderingContext
import com.quadarix.bobblesdk.generic_content_card.repo.GenericContentCardSettingHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Bobble content module for generic content cards.
 */
@Keep
object GenericCardContentSDK : BobbleContentModule() {
    /**
     * Each key has its own try block, so a missing or malformed settings value does not stop the
     * watermark details from being handled. Both values are passed on as raw strings, and
     * exceptions are only logged.
     */
    override fun handleUserConfig(response: JSONObject) {
        if (response.has("genericCardContentSettings")) {
            try {
                val genericCardContentConfigJsonData =
                    response.getString("genericCardContentSettings")
                GenericContentCardSettingHandler.handleGenericContentSetting(
                    genericCardContentConfigJsonData
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("defaultGenericCardWatermarkDetails")) {
            try {
                val defaultGenericCardWatermarkDetailsJsonData =
                    response.getString("defaultGenericCardWatermarkDetails")
                GenericContentCardSettingHandler.handleWatermarkDetails(
                    defaultGenericCardWatermarkDetailsJsonData
                )
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        GenericContentCardSettingHandler.warmUp()
    }

    /**
     * This is a getter, not a stored property, so each read constructs a new
     * GenericCardContentAdapter.
     */
    override val bobbleContentAdapter get() = GenericCardContentAdapter()

    override fun newContentRenderingInstance() = GenericCardContentRenderingContext()

    override fun cleanCache() {
        // The method returns at once; the deletion runs later on the IO dispatcher inside the
        // application-wide coroutine scope.
        BobbleCoreSDK.applicationScope.launch {
            withContext(Dispatchers.IO) {
                // Delete shared files older than 10 minutes
                FileUtil.delete(genericCardContentShareDir) {
                    // A file is deleted once its age reaches 600,000 ms. For example, a file
                    // modified 9 minutes ago (540,000 ms) is kept, and one modified exactly 10
                    // minutes ago is deleted.
                    System.currentTimeMillis() - it.lastModified() >= 10 * 60 * 1000L
                }
            }
        }
    }

    override fun getCodeName(): String {
        return "generic-card"
    }

    /**
     * Lazy, so cacheDir is read only on first access. The share directory sits under this one, and
     * cleanCache resolves both when it first runs.
     */
    internal val genericCardContentCacheDir by lazy { FileUtil.join(cacheDir, "generic-content-cache") }
    internal val genericCardContentShareDir by lazy { FileUtil.join(genericCardContentCacheDir, "share") }
}
