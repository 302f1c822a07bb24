/*
 * Runs the READ_CONTACTS permission flow on screen for a caller that starts it with intent extras.
 * A denial, whether it arrives through onRequestPermissionsResult or through PermissionHolder's
 * onPermissionResult, shows a ContactPermissionDialog. Its OK button either asks the system again
 * or, when the system will no longer show its prompt, opens this app's settings page; returning
 * from settings asks again after a short delay. The activity registers itself as
 * PermissionHolder's shared listener in onCreate and clears it on cancel, on back and in
 * onDestroy. A grant through onRequestPermissionsResult, a cancel or a back press closes the
 * activity.
 */
package com.lorlemex.keyboard.contacts.ui

import analytics.SettingsEventLogger
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.lorlemex.keyboard.services.BobbleKeyboardService
import permission.ContactPermissionDialog
import app.permission.PermissionHolder
import app.prefs.AiUiPrefs
import java.util.UUID

open class ContactPermissionActivity : AppCompatActivity(), PermissionHolder.PermissionResultListener {
    /**
     * These launch values are read from the intent extras by readIntentExtras; -1 and false stay
     * in place when an extra or the whole intent is absent.
     */
    private var source = -1
    private var sourceFieldId = -1
    private var isDarkTheme = false
    private var fromKeyboard = false
    private var dialogConfirmed = false
    
    /**
     * Holds at most the one dialog on screen: showPermissionDialog dismisses the old one before
     * replacing it, and onDestroy dismisses it and clears the field.
     */
    private var permissionDialog: ContactPermissionDialog? = null
    /**
     * A main-looper handler, so the delayed request posted by retryPermissionRequest runs on the
     * UI thread.
     */
    private var handler = Handler(Looper.getMainLooper())
    private var requestId: String? = null
    private var awaitingResult = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here lets PermissionHolder route results to onPermissionResult; the static
        // reference is cleared again so that it does not outlive this activity.
        PermissionHolder.permissionListener = this
        readIntentExtras()
    }
    
    private fun readIntentExtras() {
        intent?.let { launchIntent ->
            source = launchIntent.getIntExtra("source", -1)
            sourceFieldId = launchIntent.getIntExtra("sourceFieldId", -1)
            isDarkTheme = launchIntent.getBooleanExtra("isDarkTheme", false)
            fromKeyboard = launchIntent.getBooleanExtra("isFromKeyboard", false)
        }
    }

    /**
     * Declared nested rather than inner, so the activity is passed in explicitly;
     * showPermissionDialog gives the same shouldRedirectToSettings value to the dialog and to this
     * listener.
     */
    private class PermissionDialogListener(
        private val shouldRedirectToSettings: Boolean,
        private val activity: ContactPermissionActivity
    ) : ContactPermissionDialog.Listener {

        /**
         * Both paths start their next step and dismiss the dialog, keeping this activity open for
         * the outcome.
         */
        override fun onOk(action: String?) {
            // The settings path comes back through onActivityResult with REQUEST_APP_SETTINGS; the
            // system prompt comes back through onRequestPermissionsResult with
            // REQUEST_CONTACTS_PERMISSION.
            if (shouldRedirectToSettings) {
                activity.openAppSettings()
            } else {
                requestReadContactsPermission(activity)
            }
            SettingsEventLogger.logPermissionPopupActionTaken(
                BobbleKeyboardService.currentPackageName,
                BobbleKeyboardService.currentScreenName,
                "contact",
                "internal_popup",
                action?.lowercase(),
                AiUiPrefs.getInstance().contactPermissionScreenName
            )
            activity.permissionDialog?.dismiss()
        }

        /**
         * Cancel ends the flow without another request: it dismisses, logs, drops the shared
         * listener and closes the screen.
         */
        override fun onCancel(action: String?) {
            activity.permissionDialog?.dismiss()
            activity.dialogConfirmed = true
            SettingsEventLogger.logPermissionPopupActionTaken(
                BobbleKeyboardService.currentPackageName,
                BobbleKeyboardService.currentScreenName,
                "contact",
                "internal_popup",
                action?.lowercase(),
                AiUiPrefs.getInstance().contactPermissionScreenName
            )
            PermissionHolder.permissionListener = null
            activity.finish()
        }

        /**
         * Back closes the screen without logging, and leaves the dialog for onDestroy to dismiss.
         */
        override fun onBackPressed() {
            PermissionHolder.permissionListener = null
            activity.finish()
        }
    }

    /**
     * Called after each denial from either result callback; any exception while building or
     * showing the dialog is printed, and the activity stays open with no dialog.
     */
    private fun showPermissionDialog(shouldRedirectToSettings: Boolean) {
        try {
            // Dismissing first keeps a second denial from stacking a second dialog over the first.
            permissionDialog?.dismiss()
            permissionDialog = ContactPermissionDialog(this, shouldRedirectToSettings)

            permissionDialog?.apply {
                // Outside taps cannot close the dialog, so it ends only through onOk, onCancel or
                // onBackPressed.
                setCanceledOnTouchOutside(false)

                setListener(
                    PermissionDialogListener(
                        shouldRedirectToSettings = shouldRedirectToSettings,
                        activity = this@ContactPermissionActivity
                    )
                )

                show()

                // This is logged only after show() returns, so a show that throws is not counted
                // as displayed.
                SettingsEventLogger.logPermissionPopupDisplayed(
                    BobbleKeyboardService.currentPackageName,
                    BobbleKeyboardService.currentScreenName,
                    "contact",
                    "internal_popup",
                    AiUiPrefs.getInstance().contactPermissionScreenName
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the contacts request code is handled. An empty grantResults, which Android delivers
        // when the request is interrupted, is ignored and leaves the screen as it is.
        if (requestCode == REQUEST_CONTACTS_PERMISSION && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // A false rationale after a denial means the system will not prompt again, so the
                // dialog offers settings instead. For example, a first plain denial gives
                // rationale true and redirect false, so OK simply asks again.
                val shouldRedirectToSettings =
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.READ_CONTACTS
                    )
                showPermissionDialog(shouldRedirectToSettings)
            } else {
                // Granted: the request is done, so the screen closes.
                finish()
            }
        }
    }
    
    /**
     * Applies the same denial handling to results that arrive through PermissionHolder; a grant
     * here leaves the activity open, unlike in onRequestPermissionsResult.
     */
    override fun onPermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        isGranted: Boolean
    ) {
        val shouldRedirectToSettings = !ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.READ_CONTACTS
        )

        if (!isGranted) {
            showPermissionDialog(shouldRedirectToSettings)
        }
    }
    
    /**
     * Dismissing here keeps the dialog window from outliving the activity. Clearing the listener
     * covers exits that do not pass through onCancel or onBackPressed, such as the grant path.
     */
    override fun onDestroy() {
        permissionDialog?.dismiss()
        permissionDialog = null
        PermissionHolder.permissionListener = null
        super.onDestroy()
    }
    
    @Deprecated("Deprecated in Java")
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Set after launching and cleared in onActivityResult, so it is true only while a launched
        // screen has not yet returned.
        awaitingResult = true
    }
    
    fun retryPermissionRequest() {
        this.requestId = UUID.randomUUID().toString()
        // The request runs 100 ms later on the main thread rather than directly inside
        // onActivityResult; each retry first replaces requestId with a fresh random value.
        handler.postDelayed(
            {
                requestReadContactsPermission(this)
            }, 100
        )
    }
    
    /**
     * Opens this app's system details page through a package: URI and waits for the return under
     * REQUEST_APP_SETTINGS; it is open so subclasses can replace it. If no activity handles the
     * intent, the exception is printed and nothing else happens.
     */
    open fun openAppSettings() {
        try {
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse(
                    "package:" + packageName
                )
                startActivityForResult(this, REQUEST_APP_SETTINGS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        awaitingResult = false
        // Any resultCode triggers the retry, since the permission state is learned only from the
        // new request's result.
        when (requestCode) {
            REQUEST_APP_SETTINGS -> {
                // User returned from app settings, retry permission request
                retryPermissionRequest()
            }
        }
    }
    
    companion object {
        private const val REQUEST_CONTACTS_PERMISSION = 1
        private const val REQUEST_APP_SETTINGS = 4
        
        /**
         * Kept in the companion so the dialog listener and retryPermissionRequest share one call;
         * its result arrives in onRequestPermissionsResult under REQUEST_CONTACTS_PERMISSION.
         */
        private fun requestReadContactsPermission(activity: ContactPermissionActivity) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_CONTACTS),
                REQUEST_CONTACTS_PERMISSION
            )
        }
    }
}
