/*
 * Lets callers set the anchor view a popup is shown against, and dismiss the popup.
 */
package lottie

import android.view.View

interface PopupHost {

    fun setAnchorView(view: View?)

    fun dismiss()
}
