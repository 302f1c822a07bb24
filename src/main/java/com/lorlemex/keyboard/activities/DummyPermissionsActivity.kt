package com.lorlemex.keyboard.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.prefs.AppPrefs
import app.util3.AppConstants
import app.util3.LocationEventLogger
import app.util3.ViewUtils
import com.lorlemex.keyboard.BobbleApp

/**
 * Shows the system prompt for the permission named in the "PERMISSION" extra, then reports the
 * answer to the keyboard by a broadcast sent from onDestroy, as DummyGPSEnableActivity does.
 */
class DummyPermissionsActivity : Activity() {

    private var broadcastIntent = Intent()
    private var from: String? = null

    companion object {
        private const val permissionRequestCode = 112
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.hideKeyboard(this)
        from = intent?.getStringExtra("from")
        val permission = intent?.getStringExtra("PERMISSION")
        if (permission == null) {
            finish()
            return
        }
        LocationEventLogger.logPermissionPopup("location", "displayed")
        requestPermissions(arrayOf(permission), permissionRequestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != permissionRequestCode) return
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (granted) {
            LocationEventLogger.logPermissionPopup("location", "allow")
        } else {
            LocationEventLogger.logPermissionPopup("location", "deny")
            // A denial the system will no longer ask about sends later requests to the app settings.
            if (permissions.isNotEmpty() && !shouldShowRequestPermissionRationale(permissions[0])) {
                AppPrefs.getInstance().setLocationPermissionNeverAskAgain(true)
            }
        }
        broadcastIntent.putExtra("PERMISSION_LOCATION", granted)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        broadcastIntent.apply {
            action = AppConstants.openKeyboardAction
            setPackage(BobbleApp.getInstance().applicationContext.packageName)
        }
        intent?.let {
            broadcastIntent.putExtra("field_id", it.getIntExtra("field_id", -1))
            if (from.equals("shareLocationView", true)) {
                broadcastIntent.putExtra("shareLocationView", true)
                broadcastIntent.putExtra("shareLocationTab", it.getIntExtra("shareLocationTab", 1))
            }
            broadcastIntent.putExtra("source", from)
        }
        sendBroadcast(broadcastIntent)
        broadcastIntent = Intent()
    }
}
