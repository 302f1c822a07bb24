/*
 * Shows a confirmation dialog with confirm and cancel buttons, reports the choice through an
 * optional callback, and then dismisses itself. The constructor flag picks the confirm label, open
 * settings or proceed. doneClicked records a confirm, so an owner can tell it apart from a cancel
 * or outside tap. show prints and swallows any exception from showing the window.
 */
package com.quadarix.smart_suggestions.presentation

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.quadarix.smart_suggestions.R

class RedirectSettingsDialog(
        context: Context,
        private val shouldRedirectToSettings: Boolean
) : Dialog(context) {

    interface RedirectDialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Set after construction through setListener. The buttons read it at click time, so it can be
     * set any time before a click.
     */
    private var listener: RedirectDialogCallback? = null
    var doneClicked = false

    init {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val window = window
        // All content and both button handlers depend on the window. Without one, the dialog has
        // neither.
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
            setContentView(R.layout.contact_permission_dialog)
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val doneButton: Button = findViewById(R.id.contact_done_button)
            val cancelButton: Button = findViewById(R.id.contact_cancel_button)
            if (shouldRedirectToSettings){
                doneButton.text = context.getString(R.string.open_settings)
            }else{
                doneButton.text = context.getString(R.string.proceed)
            }
            doneButton.setOnClickListener {
                onDoneButtonClick(it)
            }
            cancelButton.setOnClickListener {
                onCancelButtonClick(it)
            }
            listener?.onConfirm()
            setCancelable(true)
        }
    }

    fun setListener(listener: RedirectDialogCallback?) {
        this.listener = listener
    }

    private fun onDoneButtonClick(view : View){
        listener?.onConfirm()
        doneClicked = true
        // doneClicked is set before dismiss, so a dismiss listener can already read it.
        dismiss()
    }

    private fun onCancelButtonClick(view : View){
        listener?.onCancel()
        dismiss()
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
