/*
 * Applies a server user-config JSON to head-creation preferences and data stores. handleUserConfig
 * looks at each known top-level key on its own, each inside its own try, so a missing or malformed
 * value is logged and skipped without stopping the rest. Preferences are saved once at the end.
 * Nested objects go to applyHeadSettings, and the head type goes to applyDefaultServerHeadType.
 * Age groups are parsed with Moshi, and their icons are preloaded.
 */
package com.quadarix.bobblesdk.headcreation.singletons

import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.preloadImage
import com.quadarix.bobblesdk.headcreation.AgeGroup
import com.quadarix.bobblesdk.headcreation.HeadCreationDataStore
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.utils.HeadCharacterUtils

import java.lang.reflect.Type

import org.json.JSONObject

internal object HeadUserConfigHandler {
    suspend fun handleUserConfig(response: JSONObject) {
        if (response.has("createBobbleHeadSettings")) {
            try {
                val createBobbleHeadSettings = response.getJSONObject("createBobbleHeadSettings")
                applyHeadSettings(createBobbleHeadSettings)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // The enableHeadCreation value is stored through setKillSwitch; getBoolean throws for a
        // non-boolean value, and that throw is caught below.
        if (response.has("enableHeadCreation")) {
            try {
                HeadCreationPreferences.setKillSwitch(response.getBoolean("enableHeadCreation"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("defaultServerHeadType")) {
            try {
                // getInt throws if the value cannot be read as a number, which skips the head-type
                // update.
                applyDefaultServerHeadType(response.getInt("defaultServerHeadType"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("defaultMascotsAPIInterval")) {
            try {
                HeadCreationPreferences.setMascotHeadApiInterval(response.getLong("defaultMascotsAPIInterval"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("bobblificationDebugSettings")) {
            try {
                val bobblificationDebugSettings = response.getJSONObject("bobblificationDebugSettings")
                // The enabledV4HeadLogging flag is stored through setEnableHeadCreation; if the
                // key is absent, nothing changes.
                if (bobblificationDebugSettings.has("enabledV4HeadLogging"))
                    HeadCreationPreferences.setEnableHeadCreation(bobblificationDebugSettings.getBoolean("enabledV4HeadLogging"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (response.has("headCreationSettings")) {
            try {
                val headCreationSettings = response.getJSONObject("headCreationSettings")

                if (headCreationSettings.has("maxWaitTime")) {
                    try {
                        // This value goes to HeadCreationDataStore rather than
                        // HeadCreationPreferences.
                        HeadCreationDataStore.maxWaitTime.put(headCreationSettings.getInt("maxWaitTime"))
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }

                if (headCreationSettings.has("ageGroups")) {
                     try {
                        // getString turns a nested JSON array into its JSON text, which Moshi then
                        // parses.
                        val ageGroupsJson = headCreationSettings.getString("ageGroups")
                        // Generic types are erased at runtime, so Moshi needs the list element
                        // type built explicitly.
                        val type: Type = Types.newParameterizedType(MutableList::class.java, AgeGroup::class.java)
                        val ageGroups: List<AgeGroup>? = BobbleCoreSDK.moshi.adapter<List<AgeGroup>>(type).fromJson(ageGroupsJson)

                        // fromJson returns null for a JSON null literal; in that case nothing is
                        // stored or preloaded.
                        if (ageGroups != null) {
                            HeadCreationDataStore.getAgeGroups().put(ageGroups)

                            ageGroups.forEach { ageGroup ->
                                val iconUrl = ageGroup.iconURL ?: return@forEach
                                // For each gender that is present, both the light and dark icon
                                // URLs are preloaded.
                                iconUrl.male?.let { genderUrl ->
                                    BobbleCoreSDK.applicationContext.preloadImage(genderUrl.light)
                                    BobbleCoreSDK.applicationContext.preloadImage(genderUrl.dark)
                                }
                                iconUrl.female?.let { genderUrl ->
                                    BobbleCoreSDK.applicationContext.preloadImage(genderUrl.light)
                                    BobbleCoreSDK.applicationContext.preloadImage(genderUrl.dark)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        BLog.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        // Runs even when some keys failed, so the settings that did apply are saved.
        HeadCreationPreferences.saveChanges()
    }

    /**
     * Each key is checked and applied on its own, so one bad value leaves the other settings
     * applied.
     */
    private fun applyHeadSettings(createBobbleHeadSettings: JSONObject) {
        if (createBobbleHeadSettings.has("loadingScreenTimeout")) {
            try {
                HeadCreationPreferences.setLoadingScreenTimeout(createBobbleHeadSettings.getLong("loadingScreenTimeout"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (createBobbleHeadSettings.has("screenHeightPercentageApp")) {
            try {
                HeadCreationPreferences.setHeadCreationViewHeightApp(createBobbleHeadSettings.getInt("screenHeightPercentageApp"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (createBobbleHeadSettings.has("screenHeightPercentageKB")) {
            try {
                HeadCreationPreferences.setHeadCreationViewHeightKeyboard(createBobbleHeadSettings.getInt("screenHeightPercentageKB"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }

        if (createBobbleHeadSettings.has("faceDetectionTool")) {
            try {
                HeadCreationPreferences.setFaceDetectionTool(createBobbleHeadSettings.getString("faceDetectionTool"))
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    /**
     * Only a changed type is stored and triggers a variant download. For example, with 2 stored, a
     * server value of 2 does nothing, while 3 stores 3 and downloads variant 3.
     */
    private fun applyDefaultServerHeadType(serverHeadType: Int) {
        if (HeadCreationPreferences.getDefaultHeadType() != serverHeadType) {
            HeadCreationPreferences.setDefaultHeadType(serverHeadType)

            HeadCharacterUtils.downloadVariant(serverHeadType)
        }
    }
}
