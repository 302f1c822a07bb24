/*
 * Small Android helpers for the stories screens: navigation guarded by the current destination,
 * compact count labels, reading a deeplink id, a package-installed check, and legacy storage
 * permission check and request. Each function is independent and keeps no state.
 */
package com.quadarix.bobblesdk.stories_ui.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import java.text.DecimalFormat
import kotlin.math.ln
import kotlin.math.pow

/**
 * Returns the controller only while the graph's current destination has this id, so callers get
 * null once navigation has already moved elsewhere.
 */
fun Fragment.findNavController(id: Int): NavController? {
    val currentDestination = findNavController().currentDestination
    if (currentDestination?.id == id) {
        return findNavController()
    }
    return null
}

fun Int.formatCount(): String {
    if (this < 1000) return "" + this
    // The exponent picks the thousands group. For example, 1500 gives ln(1500)/ln(1000) ≈ 1.06,
    // which truncates to 1.
    val exp = (ln(this.toDouble()) / ln(1000.0)).toInt()
    // Continuing the example, 1500 / 1000^1 = 1.5 formats as "1.5" and index 0 adds 'k', so the
    // result is "1.5k". Likewise 2,500,000 gives "2.5M".
    return String.format("%s%c", DecimalFormat("0.#").format(this / 1000.0.pow(exp.toDouble())), "kMBTPE"[exp - 1])
}

fun parseDeeplinkId(deeplink: String?): String? {
    // A host is prefixed so that a bare path-and-query deeplink parses as a hierarchical URI. Any
    // parsing exception becomes null, and so does a missing parameter.
    return runCatching { Uri.parse("www.stories.example/$deeplink").getQueryParameter("deeplinkId") }.getOrNull()
}

fun isPackageInstalled(context: Context, uri: String): Boolean {
    val pm: PackageManager = context.packageManager
    return try {
        // Despite its name, `uri` is passed as a package name. A package that is not installed
        // makes this call throw, and the catch turns that into false.
        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun hasStoragePermissions(context: Context): Boolean {
    try {
        // Above API 28 no runtime check is made and storage is reported as available.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            true
        } else {
            val readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
            val writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // Both read and write must be granted; a single denial gives false.
            readPermission == PermissionChecker.PERMISSION_GRANTED && writePermission == PermissionChecker.PERMISSION_GRANTED
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Reached only after an exception, which is printed and then treated as granted.
    return true
}

fun requestStoragePermissions(activity: Activity) {
    val modelPermissions = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // The result is delivered to the activity's permission callback under this request code, so
    // the handler must compare against the same `getRequestCode()` value.
    ActivityCompat.requestPermissions(
        activity,
        modelPermissions,
        BobbleStoriesActivity.getRequestCode()
    )
}
