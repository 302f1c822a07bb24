/*
 * Asks the user for the permissions named in the launching intent's "PERMISSION" array. If
 * READ_CONTACTS is refused, it shows a RedirectSettingsDialog that either asks again or sends the
 * user to the app's system details page. The flow runs from the request in onCreate, through
 * onRequestPermissionsResult, into showPermissionDialog. However the screen ends, onDestroy calls
 * returnToKeyboard, which reads the permissionGranted flag set during the result handling and
 * passes the launching intent to sendOpenKeyboardIntent.
 */
package com.quadarix.smart_suggestions.presentation

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import ads3.ContactsAdSourcePermissionFetch
import com.quadarix.smart_suggestions.R.layout as LayoutRes
import ads.velvitec.AdsProviderFactory

class ContactPermissionActivity : AppCompatActivity() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()
    private var dialog: RedirectSettingsDialog? = null
    private lateinit var permission: Array<String>
    /**
     * Set only when the READ_CONTACTS result is a grant. It must be set before finish() because
     * returnToKeyboard reads it during onDestroy.
     */
    private var permissionGranted = false
    private var denied = false

    companion object {
        /**
         * When the dialog exists and its doneClicked flag is false, dismissing it finishes the
         * activity. When the dialog is null or the flag is true, the activity stays open.
         */
        private fun onDialogDismissed(
            activity: ContactPermissionActivity,
            di: DialogInterface
        ) {
            val dialog = activity.dialog
            if (dialog != null && !dialog.doneClicked) {
                activity.finish()
                dialog.doneClicked = false
            }
        }
    }

    private fun setupWindow() {
        try {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A dim amount of 0 leaves whatever is behind this full-size window undimmed.
            window.setDimAmount(0f)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(LayoutRes.contact_permission_layout)
        setupWindow()
        val intent = intent
        if (intent != null) {
            // A missing extra becomes an empty array, which the check below treats the same as
            // nothing to request, so the activity finishes.
            permission = intent.getStringArrayExtra("PERMISSION") ?: arrayOf()
        } else {
            finish()
        }
        if (permission.isNotEmpty()) {
            AdsProviderFactory.createForScreen("kb_smart_suggestions").logScreenOpened("system")
            // Request code 1 is the only code onRequestPermissionsResult handles. The re-request
            // from the dialog uses the same code.
            ActivityCompat.requestPermissions(this, permission, 1)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every exit path: after a grant, after the dialog is dismissed, and after the
        // settings redirect.
        returnToKeyboard()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only a READ_CONTACTS entry leads to any action. Other permissions in the array are
            // passed over.
            1 -> for (tempPermission in permissions) {
                if (tempPermission == android.Manifest.permission.READ_CONTACTS) {
                    val granted = grantResults[0]
                    if (granted == PackageManager.PERMISSION_GRANTED) {
                        AdsProviderFactory.createForScreen("kb_smart_suggestions").logEvent("system", "allow")
                        permissionGranted = true
                        finish()
                    } else if (granted == PackageManager.PERMISSION_DENIED) {
                        AdsProviderFactory.createForScreen("kb_smart_suggestions").logEvent("system", "deny")
                        // After a denial, a false rationale result means the system will not show
                        // its prompt again, so the dialog is built to open settings. A true result
                        // means one more in-app request can still show the prompt.
                        showPermissionDialog(
                            !ActivityCompat.shouldShowRequestPermissionRationale(
                                this, android.Manifest.permission.READ_CONTACTS
                            )
                        )
                    }
                }

            }
        }
    }

    private fun showPermissionDialog(shouldOpenSettings: Boolean) {
        AdsProviderFactory.createForScreen("kb_smart_suggestions").logScreenOpened("acme")
        // Any dialog still on screen is dismissed first, so only one instance is held in the
        // field.
        dialog?.dismiss()

        try {
            dialog = RedirectSettingsDialog(this, shouldOpenSettings)
            dialog?.apply {
                setCanceledOnTouchOutside(true)
                setListener(object : RedirectSettingsDialog.RedirectDialogCallback {
                    override fun onConfirm() {
                        setDenied(false)
                        // The settings branch leaves this activity. The other branch requests the
                        // same permission array with code 1, so its result comes back through
                        // onRequestPermissionsResult.
                        if (shouldOpenSettings) {
                            AdsProviderFactory.createForScreen("kb_smart_suggestions").logEvent("acme", "open_settings")
                            openAppDetailsSettings()
                        } else {
                            AdsProviderFactory.createForScreen("kb_smart_suggestions").logEvent("acme", "continue")
                            AdsProviderFactory.createForScreen("kb_smart_suggestions").logScreenOpened("system")
                            ActivityCompat.requestPermissions(
                                this@ContactPermissionActivity, permission, 1
                            )
                        }
                    }

                    override fun onCancel() {
                        AdsProviderFactory.createForScreen("kb_smart_suggestions").logEvent("acme", "deny")
                        dialog?.dismiss()
                        // setDenied only stores the flag and changes no other state.
                        setDenied(true)
                    }
                })
                // A dismissal without doneClicked finishes the activity, which in turn triggers
                // returnToKeyboard.
                setOnDismissListener { di -> onDialogDismissed(this@ContactPermissionActivity, di) }
                show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun returnToKeyboard() {
        if (permissionGranted) {
            // Emitted only if the grant came through this activity's own request. A grant made
            // later in the system settings page does not set the flag.
            ContactsAdSourcePermissionFetch.emitOnPermissionGranted("contact_permission_granted")
        }

        intent?.let { BobbleCoreSDK.appController.sendOpenKeyboardIntent(it) }
    }

    private fun openAppDetailsSettings() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packageName")
        )
        // Finishing first means onDestroy, and with it returnToKeyboard, runs while the settings
        // screen is being opened.
        finish()
        startActivity(intent)
    }

    override fun attachBaseContext(baseContext: Context?) {
        // When the DirectAdsSDK interface is initialized, the base context is replaced by whatever
        // getLocale returns for it. Otherwise the context is used unchanged.
        super.attachBaseContext(if (DirectAdsSDK.isInterfaceInitialized()) baseContext?.let { DirectAdsSDK.adsAppInterface.getLocale(it) } else baseContext)
    }

    fun setDenied(denied: Boolean) {
        this.denied = denied
    }
}
