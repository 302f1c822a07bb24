/*
 * Plugs the v3 content suggestion module into the core SDK. On initialise it registers
 * CategoryDrawerPeriodicUpdater. When a user config arrives, it saves the drawer settings on the
 * application scope. It forces an immediate drawer update only when enableSuggestionDrawerV3 goes
 * from false to true.
 */
package com.quadarix.bobblesdk.contentsuggestion

import android.content.Context

import androidx.annotation.Keep

import com.quadarix.bobblesdk.contentsuggestion.config.CSDV3SettingHandler
import com.quadarix.bobblesdk.contentsuggestion.datastore.DrawerDataStore
import com.quadarix.bobblesdk.contentsuggestion.updater.CategoryDrawerPeriodicUpdater
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.utils.BLog

import kotlinx.coroutines.launch

import org.json.JSONObject

@Keep
object ContentSuggestionV3SDK: BobbleModule()  {
    override fun getCodeName(): String {
        return "content-suggestions-v3"
    }


    override fun handleUserConfig(response: JSONObject) {
        BobbleCoreSDK.applicationScope.launch {
            try {
                if(response.has("contentSuggestionDrawerSettings")){
                    val newSettingResponse = response.getString("contentSuggestionDrawerSettings")
                    // The old value is read before saveResponse so it can be compared with the
                    // value read after saving. A null setting counts as not disabled, so it
                    // returns before any refresh.
                    val oldSettings = DrawerDataStore.settings.getOnce()
                    val oldValue = oldSettings?.enableSuggestionDrawerV3
                    CSDV3SettingHandler.saveResponse(newSettingResponse)
                    // Refresh only when the drawer was explicitly disabled before
                    if(oldValue != false){
                        return@launch
                    }
                    val settings = DrawerDataStore.settings.getOnce()
                     val newValue = settings?.enableSuggestionDrawerV3
                    // If old is false and new is true, update(true) runs. If old is false and new
                    // is false or null, nothing happens.
                    if(newValue==true){
                        CategoryDrawerPeriodicUpdater.update(true)
                    }
                }
            } catch (e: Exception) {
                // Any exception from reading, saving or updating is logged and not rethrown, so
                // the coroutine ends quietly.
                BLog.printStackTrace(e)
            }
        }
    }

    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        registerPeriodicUpdater(CategoryDrawerPeriodicUpdater)
    }
}
