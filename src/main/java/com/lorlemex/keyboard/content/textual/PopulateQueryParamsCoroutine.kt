/*
 * Writes device, active-layout language and user profile entries into a map that the caller owns,
 * changing it in place instead of returning a result. The three groups run in separate try blocks,
 * so a failure in one is printed and the others still fill their keys. Keys set before the failing
 * step in a group stay in the map, and those after it are absent.
 */
package com.lorlemex.keyboard.content.textual

import android.os.Build
import app.language.ActiveLayouts
import app.prefs.CloudSyncPrefs
import app.util3.StringUtils2
import app.util3.getUserAge
import app.util3.getUserAgeGroupAndGender

/**
 * Fills the given map with device, language and user details used as query parameters.
 */
class PopulateQueryParamsCoroutine constructor(private val map: HashMap<String, String>) {

    suspend operator fun invoke() {
        try {
            val language = ActiveLayouts.getInstance().currentLayout
            val sdkVersion = Build.VERSION.RELEASE
            map["sdkVersion"] = sdkVersion
            map["deviceType"] = "android"
            map["appVersion"] = "144000001"
            map["clientId"] = "YOUR_CLIENT_ID"
            map["locale"] = language.languageLocale.toString()
            map["currentLanguageCode"] = language.languageCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val (ageGroup, gender) = getUserAgeGroupAndGender()
            if (ageGroup != null) {
                map["ageGroup"] = ageGroup
            }
            if (gender != null) {
                map["gender"] = gender
            }
            // Falls back to the synced gender preference only when neither the lookup nor an
            // earlier caller entry gave a non-empty gender.
            if (StringUtils2.isNullOrEmpty(map["gender"])) {
                val genderPref: CharSequence = CloudSyncPrefs.getInstance().userGender
                if (genderPref.length > 0) {
                    map["gender"] = genderPref.toString()
                }
            }
            val age = getUserAge()
            // A negative age counts as unknown and is left out.
            if (age >= 0) {
                map["age"] = age.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val languageCodes = ActiveLayouts.getInstance().languageCodes
            val builder = StringBuilder()
            for (code in languageCodes) {
                builder.append(code)
                builder.append(",")
            }
            // Joins codes with commas, so en and hi give "en,hi"; no codes gives an empty string.
            map["languageCodes"] = builder.removeSuffix(",").toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
