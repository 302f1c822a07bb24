/*
 * Shows a centered dialog that explains one permission with an icon, title and description, plus
 * confirm and cancel buttons. All setup happens in init and depends on the window being present.
 * Each button calls the optional listener first and then dismisses the dialog. The confirm button
 * also sets a flag that the owner can read or reset.
 */
package com.lorlemex.keyboard.activities

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.R.id as ViewIds

class PermissionDialog(
    context: Context,
    private val shouldRedirectToSettings: Boolean,
    permissionString: String,
) : Dialog(context) {

    /**
     * Becomes true only through a confirm click or setConfirmed; a cancel click, touching outside
     * or pressing back leave it unchanged.
     */
    private var confirmed: Boolean = false
    private var listener: PermissionDialogListener? = null

    init {
        try {
            // Must run before setContentView; a failure is printed and setup continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the dialog has no window, no layout, text or click listener is set.
        window?.let { window ->
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Touching outside cancels the dialog without calling the listener.
            setCanceledOnTouchOutside(true)
            setContentView(R.layout.layout_permission_dialog)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            // The !! lookups throw if the layout lacks any of these views.
            val permissionIcon = findViewById<AppCompatImageView>(ViewIds.permissionIcon)!!
            permissionIcon.setImageDrawable(getPermissionIcon(permissionString))
            val permissionTitle = findViewById<TextView>(ViewIds.permissionTitle)!!
            val permissionDesc = findViewById<TextView>(ViewIds.permissionDescription)!!
            setPermissionTexts(permissionString, permissionTitle, permissionDesc)
            val btnConfirm = findViewById<Button>(R.id.contact_done_button)!!
            val btnCancel = findViewById<Button>(R.id.contact_cancel_button)!!

            // The shouldRedirectToSettings flag only changes the label; the click still just calls
            // onConfirm.
            if (shouldRedirectToSettings) {
                btnConfirm.text = context.getString(R.string.settings)
            } else {
                btnConfirm.text = context.getString(R.string.text_continue)
            }

            btnConfirm.setOnClickListener {
                onConfirmClicked(it)
            }

            btnCancel.setOnClickListener {
                onCancelClicked(it)
            }
            setCancelable(true)
        }
    }

    private fun setPermissionTexts(permissionString: String, permissionTitle: TextView?, permissionDesc: TextView?) {
        // Only POST_NOTIFICATIONS sets text; for any other string the layout's own text stays.
        when (permissionString) {
            Manifest.permission.POST_NOTIFICATIONS -> {
                permissionTitle?.text = context.getString(R.string.notification_permission_needed)
                permissionDesc?.text = context.getString(R.string.notification_permission_reason)
            }
            else -> {
            }
        }
    }

    /**
     * Returns null for any other permission, which leaves the icon view empty.
     */
    private fun getPermissionIcon(permissionString: String): Drawable? {
        return when (permissionString) {
            Manifest.permission.POST_NOTIFICATIONS -> {
                ContextCompat.getDrawable(context, R.drawable.contact_permission_dialog)
            }
            else -> {
                null
            }
        }
    }

    private fun onConfirmClicked(view: View) {
        // The listener runs before confirmed is set, so getConfirmed() inside onConfirm still
        // returns the old value.
        listener?.onConfirm()
        confirmed = true
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        listener?.onCancel()
        dismiss()
    }

    /**
     * Passing null leaves the buttons only dismissing the dialog.
     */
    fun setListener(permissionDialogListener: PermissionDialogListener?) {
        this.listener = permissionDialogListener
    }

    fun setConfirmed(confirmed: Boolean) {
        this.confirmed = confirmed
    }

    fun getConfirmed(): Boolean {
        return confirmed
    }
}
