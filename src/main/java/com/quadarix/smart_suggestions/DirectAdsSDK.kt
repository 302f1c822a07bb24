/*
 * Registers the direct-ads feature as a core SDK module. The module code name identifies it, and
 * user config JSON is passed on to handleVelviTecConfig. initialise stores the shared Moshi
 * instance and application context, registers the placement-id config flow, picks up the smart
 * suggestions config and registers a periodic updater. The lateinit fields must be assigned before
 * they are read. adsAppInterface is not set here, so callers check isInterfaceInitialized first.
 */
package com.quadarix.smart_suggestions

import ads3.AutoCappingStaleAdIdsUpdater
import ads3.VelviTecHost
import ads2.handleVelviTecConfig
import clipboard.ClipboardTextState
import android.content.Context
import androidx.annotation.Keep
import app.cardtypes.AppBrand
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.config.SmartSuggestionsCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import org.json.JSONObject
import app.ads.store.MintAdsPlacementIdDataStore

@Keep
object DirectAdsSDK : BobbleModule() {

    private const val MODULE_CODE_NAME = "direct-ads"

    lateinit var adsAppInterface: VelviTecHost
    lateinit var applicationContext: Context
    var clientType: AppBrand = AppBrand.MINT

    var clipBoardData: ClipboardTextState? = null

    lateinit var moshi: Moshi

    var smartSuggestionsCoreConfig = SmartSuggestionsCoreConfig()

    override fun getCodeName(): String {
        return MODULE_CODE_NAME
    }

    override fun handleUserConfig(response: JSONObject) {
        handleVelviTecConfig(response)
    }

    override fun initialise(
        applicationContext: Context,
        config: BobbleCoreConfig
    ) {
        this.moshi = BobbleCoreSDK.moshi
        this.applicationContext = applicationContext

        MintAdsPlacementIdDataStore.registerPlacementIdConfigFlow()

        // Falls back to a default config when the core config carries none.
        smartSuggestionsCoreConfig =
            config.smartSuggestionsCoreConfig ?: SmartSuggestionsCoreConfig()

        AutoCappingStaleAdIdsUpdater.also {
            registerPeriodicUpdater(it)
        }
    }

    fun isInterfaceInitialized() = ::adsAppInterface.isInitialized

    override fun supportsBootAwareMode(): Boolean {
        return true
    }

}
