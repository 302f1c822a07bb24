/*
 * Parses the "smartBigmojiSettings" object of a config response into SmartBigmojiSettings with
 * Moshi and stores its values in KillSwitchPrefs, SettingPrefs and SmartEmojiDataStore. The work
 * runs in a coroutine on the SDK application scope, so the call returns at once. If the key is
 * absent or the JSON does not parse, nothing is written.
 */
package com.android.inputmethod.keyboard.smartemoji

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.prefs.KillSwitchPrefs
import app.prefs.SettingPrefs

object SmartEmojiConfigParser {

    /**
     * The returned Job lets a caller wait for or cancel the write. Calling again overwrites every
     * stored value with the newer response.
     */
    fun handleSmartEmojiConfig(response: JSONObject): Job {
        return BobbleCoreSDK.applicationScope.launch {
            try {
                if (response.has("smartBigmojiSettings")) {
                    try {
                        val stickerConfig =
                            response.getJSONObject("smartBigmojiSettings").toString()
                        // If fromJson returns null, the safe call skips every write below.
                        BobbleCoreSDK.moshi.adapter(SmartBigmojiSettings::class.java)
                            .fromJson(stickerConfig)?.apply {
                                // A null enable counts as disabled.
                                KillSwitchPrefs.getInstance()
                                    .setSmartEmojiEnabled(this.enable == true)

                                // found valid smart emoji config
                                kbSetting?.apply {
                                    // only relevant when forceDisable is true
                                    if (this.overrideUserValue == true) {
                                        // Check if previous value was false to detect if force disable was not applied earlier
                                        val previousForceDisableValue =
                                            SmartEmojiDataStore.lastForceDisableStatus.getOnce()
                                        // Because overrideUserValue is true here, the reset runs
                                        // only when the stored status is anything other than true.
                                        // Once true is stored, later responses that still force
                                        // the value do not reset it again.
                                        if (previousForceDisableValue != this.overrideUserValue) {
                                            // Reset user enabled value
                                            SettingPrefs.getInstance()
                                                .resetSmartEmojiUserEnable()
                                            // Restarts the uninteracted visibility count along
                                            // with the user choice.
                                            SmartEmojiDataStore.totalVisibleCountUninteracted.put(0L)
                                        }
                                    }
                                    // Written even when no reset happened, so the next call
                                    // compares against this response. It is skipped when kbSetting
                                    // is null.
                                    SmartEmojiDataStore.lastForceDisableStatus.put(this.overrideUserValue == true)
                                    SettingPrefs.getInstance()
                                        .setSmartEmojiDefaultEnable(this.defaultEnable == true)
                                    SettingPrefs.getInstance().setSmartEmojiName(
                                        this.name ?: "Smart BigMoji (Send Emoji as BigMoji)"
                                    )
                                }
                                // Update smartemoji config options
                                SmartEmojiDataStore.maxSessionCount.put(
                                    this.maxSessions ?: 10
                                )
                                // The seconds value is converted to milliseconds, using 10 seconds
                                // when it is missing. For example, null gives 10000 and 3 gives
                                // 3000. The Long literal keeps the multiplication in Long.
                                SmartEmojiDataStore.autoDismissIntervalInMs.put(
                                    (this.autoDismissIntervalInSec
                                        ?: 10) * 1000L
                                )
                                // Update package support data
                                SmartEmojiDataStore.smartEmojiPackageSupportData.put(
                                    BobbleCoreSDK.moshi.adapter(List::class.java)
                                        .toJson(this.settings)
                                )
                                // Runs last, after every SettingPrefs write above, including when
                                // kbSetting is null.
                                SettingPrefs.getInstance().applyChanges()
                            }
                    } catch (ex: Exception) {
                        // This inner catch logs parse or storage failures so they do not reach the
                        // outer handler.
                        BLog.printStackTrace(ex)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
