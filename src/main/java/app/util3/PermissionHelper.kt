/*
 * Requests runtime permissions for a host Activity. On denial, it shows a PermissionDialog that
 * either asks again or opens the app's system settings page. requestPermissions reads the
 * PERMISSION string-array extra and uses request code 1, which onRequestPermissionsResult
 * requires; a grant dismisses any dialog and finishes the activity. The shared dialog field holds
 * the dialog being shown: showPermissionDialog replaces it, and its dismiss listener clears it and
 * finishes the activity unless the user confirmed.
 */
package app.util3

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.lorlemex.keyboard.activities.PermissionDialog
import com.lorlemex.keyboard.activities.PermissionDialogListener

object PermissionHelper {

    /**
     * The dialog currently shown, or null; it is set by showPermissionDialog and cleared when that
     * same dialog is dismissed.
     */
    var dialog: PermissionDialog?= null

    fun requestPermissions(intent: Intent, permissionActivity: Activity) {
        // A missing extra finishes the activity, but an empty array only returns and leaves the
        // activity open.
        val permissions: Array<String> = intent.getStringArrayExtra("PERMISSION") ?: kotlin.run {
            permissionActivity.finish()
            return
        }
        if (permissions.isEmpty()) {
            return
        }
        ActivityCompat.requestPermissions(permissionActivity, permissions, 1)
    }

    fun onRequestPermissionsResult(requestCode: Int, permission: String, grantResult: Int, activity: Activity) {
        // Results for request codes other than 1 are ignored.
        if (requestCode != 1) {
            return
        }

        when (grantResult) {
            PackageManager.PERMISSION_GRANTED -> {
                logNotificationPopupEvent(true, "allow")
                dialog?.dismiss()
                activity.finish()
            }
            PackageManager.PERMISSION_DENIED -> {
                logNotificationPopupEvent(true, "deny")
                // Passes true, meaning send the user to Settings, when the system reports that no
                // rationale should be shown after this denial.
                showPermissionDialog(activity, !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission), permission)
            }
        }
    }

    private class PermissionDialogCallback(private val shouldRedirectToSettings: Boolean, private val activity: Activity, private val permission: String) : PermissionDialogListener {
        override fun onConfirm() {
            if (shouldRedirectToSettings) {
                openAppSettings(activity)
            } else {
                // Asks again with request code 1 so the result passes the check in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 1)
            }
        }
        override fun onCancel() {
            dialog?.dismiss()
        }

    }

    private fun showPermissionDialog(activity: Activity, shouldRedirectToSettings: Boolean, permission: String) {
        // Only one dialog is kept; any earlier one is dismissed before a new one is built.
        dialog?.dismiss()
        try {
            dialog = PermissionDialog(activity, shouldRedirectToSettings, permission)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setListener(PermissionDialogCallback(shouldRedirectToSettings, activity, permission))
            dialog?.setOnDismissListener {
                onDialogDismissed(activity, it)
            }
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onDialogDismissed(activity: Activity, dialogInterface: DialogInterface) {
        val permissionDialog: PermissionDialog = dialog ?: return
        // The field is cleared only when the dismissed dialog is the current one, so a late
        // dismissal of an older dialog leaves the field in place.
        if (permissionDialog === dialogInterface) {
            dialog = null
        }
        // An unconfirmed dismissal, such as cancel or a touch outside, finishes the host activity.
        if (!permissionDialog.getConfirmed()) {
            activity.finish()
            permissionDialog.setConfirmed(false)
        }
    }

    private fun openAppSettings(activity: Activity) {
        val packageUri = Uri.parse("package:${activity.packageName}")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        // Request code 2 keeps the settings result apart from the permission request code 1.
        activity.startActivityForResult(intent, 2)
    }

}
