/*
 * Shows a centered, title-less dialog about a denied contact permission, and builds all of it
 * during construction. When shouldRedirectToSettings is true, the OK button and the body switch to
 * the settings wording. Either button passes its current label to the registered Listener and then
 * dismisses the dialog. Back presses are forwarded to the listener after the default handling.
 * Without a listener, clicks only dismiss.
 */
package permission

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.lorlemex.keyboard.R

class ContactPermissionDialog @JvmOverloads constructor(context: Context, private val shouldRedirectToSettings: Boolean) : Dialog(context) {
    private var listener: Listener? = null
    override fun onBackPressed() {
        super.onBackPressed()
        listener?.onBackPressed()
    }

    override fun show() {
        try {
            // Any exception raised while showing is printed and swallowed, so a failed show leaves
            // the dialog hidden without telling the caller.
            super.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun onOkClicked(buttonOK: Button, ignoredView: View) {
        if (listener != null) {
            // The label is passed along, so the listener can tell which wording was shown, such as
            // the settings text when redirecting.
            listener!!.onOk(buttonOK.text as String)
        }
        dismiss()
    }

    private fun onCancelClicked(buttonCancel: Button, ignoredView: View) {
        if (listener != null) {
            listener!!.onCancel(buttonCancel.text as String)
        }
        dismiss()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onOk(text: String?)
        fun onCancel(text: String?)
        fun onBackPressed()
    }

    init {
        try {
            // Android requires requestWindowFeature to run before setContentView, or it throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = getWindow()
            if (null != window) {
                window.setGravity(Gravity.CENTER)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setCanceledOnTouchOutside(true)
                setContentView(R.layout.dialog_contact_permission_denied)
                // The layout is applied after setContentView, so the dialog spans the full width
                // while its height follows the content.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                val buttonOK: Button = findViewById(R.id.done_button)!!
                val buttonCancel: Button = findViewById(R.id.cancel_button)!!
                val tvAlertDialogBody: TextView = findViewById(R.id.dialogBody)!!
                if (shouldRedirectToSettings) {
                    buttonOK.setText(R.string.settings)
                    tvAlertDialogBody.setText(R.string.dialog_contact_permission_text)
                }
                buttonOK.setOnClickListener { v: View -> onOkClicked(buttonOK, v) }
                buttonCancel.setOnClickListener { v: View -> onCancelClicked(buttonCancel, v) }
                setCancelable(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
