/*
 * Hosts a full-screen, undimmed activity that hands the permission request to PermissionHelper and
 * then routes the results back to it. buildArguments makes the extras the helper reads from this
 * activity's intent. On destroy, the activity clears the dialog that PermissionHelper holds in
 * shared static state. It then asks the core SDK to reopen the keyboard with the original launch
 * intent.
 */
package com.lorlemex.keyboard.activities

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.model.PermissionName
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import app.util3.AppConstants
import app.util3.PermissionHelper

class PermissionActivity : BaseActivity() {

    companion object {
        /**
         * Only permissionName 1 maps to a permission: POST_NOTIFICATIONS on API 33 and above. For
         * example, buildArguments(1, null, true) on API 32 stores an empty PERMISSION array, no
         * screen_name, and true for the from-keyboard key.
         */
        fun buildArguments(
            @PermissionName permissionName: Int,
            screenName: String?,
            isFromKeyboard: Boolean
        ): Bundle {
            val bundle = Bundle()
            val permissionArray: Array<String> = when (permissionName) {
                1 ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                    } else arrayOf()
                else -> {
                    arrayOf()
                }
            }
            bundle.putStringArray("PERMISSION", permissionArray)
            screenName?.let {
                bundle.putString("screen_name", it)
            }
            bundle.putBoolean(AppConstants.isFromKeyboardKey, isFromKeyboard)
            return bundle
        }
    }

    private fun configureWindow() {
        try {
            // Fills the screen with a dim amount of 0, so the content behind is not darkened. A
            // failure is only printed.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            window.setDimAmount(0.0f)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
        setContentView(R.layout.activity_permission)
        PermissionHelper.requestPermissions(intent, this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty array, which happens when a request is interrupted, closes the activity without
        // consulting the helper.
        if (permissions.isEmpty() || grantResults.isEmpty()) {
            finish()
            return
        }
        // Only the first permission and its grant result are forwarded, even if several were
        // requested.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions[0], grantResults[0], this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 closes the activity; other codes leave it open.
        if (requestCode == 2) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog, detaches its listener and then drops the static reference, so the
        // helper no longer holds a dialog tied to this destroyed activity.
        PermissionHelper.dialog?.dismiss()
        PermissionHelper.dialog?.setListener(null)
        PermissionHelper.dialog = null
        if (intent != null) {
            BobbleCoreSDK.crossAppInterface.sendOpenKeyboardIntent(intent)
        }
    }

}
