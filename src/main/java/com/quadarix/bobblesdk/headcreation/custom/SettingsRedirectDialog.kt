/*
 * A borderless, full-width dialog about a permission, in one of two modes set by
 * redirectToSettings. With it, the confirm button reads as opening settings and the body uses the
 * settings-redirect message. Without it, the body uses the permission-request message and the
 * button keeps its layout text. Both buttons report to the optional listener and then dismiss.
 */
package com.quadarix.bobblesdk.headcreation.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.quadarix.bobblesdk.headcreation.R

internal class SettingsRedirectDialog(context: Context, private val redirectToSettings: Boolean) : Dialog(
    context
) {
    /**
     * Set it before the user taps; if it is null, taps only dismiss. Back presses and outside taps
     * dismiss without calling it.
     */
    var listener: ActionListener? = null

    interface ActionListener {
        fun onDone()
        fun onCancel()
    }

    override fun show() {
        // Any exception from showing is printed and swallowed, so show never throws to the caller.
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        try {
            // Must run before setContentView below, because Android rejects window feature
            // requests once content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With no window, no layout, text or button handling is set up.
        if (window != null) {
            window!!.setGravity(Gravity.CENTER)
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
            val id: Int = R.layout.settings_redirect_dialog
            setContentView(id)
            // Applied after setContentView so the dialog spans the full screen width.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val btnSettings: Button = findViewById(R.id.done_button)
            val btnCancel: Button = findViewById(R.id.cancel_button)
            val tvSubtitle: TextView = findViewById(R.id.dialogBody)

            if (redirectToSettings) {
                btnSettings.setText(R.string.open_settings)
                tvSubtitle.setText(
                    context.getString(
                        R.string.settings_redirect_message,
                        context.getString(R.string.dialog_message_arg)
                    )
                )
            } else {
                tvSubtitle.setText(
                    context.getString(
                        R.string.permission_request_message,
                        context.getString(R.string.dialog_message_arg)
                    )
                )
            }

            btnSettings.setOnClickListener {
                listener?.onDone()
                dismiss()
            }

            btnCancel.setOnClickListener {
                listener?.onCancel()
                dismiss()
            }
            setCancelable(true)
        }
    }
}
