/*
 * Serializes device and app details into a JSON object string for an ad request. It combines build
 * constants, the manufacturer from AppUtils, the stored app version and the caller's package name.
 */
package app.util3

import android.os.Build
import app.prefs.AppPrefs
import org.json.JSONObject

class AppnextInfoProvider {
    companion object {
        fun buildRequestJson(packageName: String): String {
            return JSONObject().apply {
                put("model", android.os.Build.MODEL)
                put("device_manufacture", AppUtils.getManufacturer())
                put("appnext_sdk_version", "2.6.4.473")
                put("app_version ", AppPrefs.getInstance().getAppVersion())
                put("android_version", Build.VERSION.RELEASE)
                put("package_name", packageName)
            }.toString()
        }
    }
}
