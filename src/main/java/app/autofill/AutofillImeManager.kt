package app.autofill

import android.content.Context
import android.view.View
import autofill.AutofillImeData
import com.lorlemex.autofillime.views.AutofillImeView

/**
 * Creates AutofillIme views and holds the listeners they report to.
 */
object AutofillImeManager {

    /**
     * Only one listener of each kind is kept for the whole process. A later setter call replaces
     * the earlier listener, and passing null clears it.
     */
    private var actionListener: ActionListener? = null
    private var imeStateListener: ImeStateListener? = null

    /**
     * Creates a new AutofillIme view with the specified configuration.
     *
     * @param context The Android context
     * @param isLightTheme Whether the light theme is used
     * @param autofillImeData The IME data for autofill
     * @param currentPackageName The package name of the current app
     * @param bobbleConstantPackageName The package name passed on to the view
     * @param settingIconColor The color of the setting icon
     * @return A configured AutofillIme view instance
     */
    @JvmStatic
    fun createAutofillImeView(
        context: Context,
        isLightTheme: Boolean,
        autofillImeData: AutofillImeData?,
        currentPackageName: String,
        bobbleConstantPackageName: String,
        settingIconColor: String?
    ): AutofillImeView {
        // Each call builds a new view. The manager keeps no reference to it, so the caller owns
        // it.
        return AutofillImeView(
            context,
            isLightTheme,
            autofillImeData,
            currentPackageName,
            bobbleConstantPackageName,
            settingIconColor
        )
    }

    /**
     * Returns the listener for autofill action callbacks, if one is set.
     */
    @JvmStatic
    fun getActionListener(): ActionListener? {
        // This is null until setActionListener receives a listener, or after it is passed null, so
        // callers must check before invoking it.
        return actionListener
    }

    /**
     * Sets the listener for IME state changes.
     *
     * @param listener The listener to set
     */
    @JvmStatic
    fun setImeStateListener(listener: ImeStateListener?) {
        // This overwrites any earlier listener. Passing null makes getImeStateListener return
        // null.
        this.imeStateListener = listener
    }

    /**
     * Sets the listener for autofill action callbacks.
     *
     * @param listener The listener to set
     */
    @JvmStatic
    fun setActionListener(listener: ActionListener?) {
        this.actionListener = listener
    }

    /**
     * Returns the listener for IME state changes, if one is set.
     */
    fun getImeStateListener(): ImeStateListener? {
        // This getter lacks @JvmStatic, so Java callers reach it through
        // AutofillImeManager.INSTANCE rather than as a static call.
        return imeStateListener
    }

    /**
     * Interface for handling IME state changes.
     */
    interface ImeStateListener {
        /**
         * Called when the IME view state changes.
         *
         * @param view The IME view that changed
         * @param isNightMode Whether the view is in night mode
         */
        fun onViewStateChanged(view: View, isNightMode: Boolean)

        /**
         * Called when the IME visibility changes.
         *
         * @param isVisible Whether the IME is now visible
         */
        fun onImeVisibilityChanged(isVisible: Boolean)
    }

    /**
     * Interface for handling autofill action callbacks.
     */
    interface ActionListener {
        /**
         * Called when an autofill action is performed.
         */
        fun onAutofillAction(
            autofillValue: String?,
            focusedViewId: String?,
            inputType: String?,
            hint: String?,
            selectedOption: Int,
            packageName: String
        )
    }
}
