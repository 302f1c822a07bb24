/*
 * A screen that lets the user pick an age group from a list of options. The options view is
 * created once, on the first showScreen(), and reused afterwards. Its span and orientation are
 * adjusted as soon as it has been laid out. The option list is rebuilt only when the session's
 * gender switches between male and not-male. Picking an option reports the id to the host and
 * immediately moves on.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.pojo.AgeGroupOptions
import com.quadarix.bobblesdk.headcreation.screens.view.HeadOptionsView

/**
 * Age group selection screen.
 * Presents [HeadOptionsView] with options built for the selected gender and
 * rebuilds them only when that gender changes.
 */
internal class AgeGroupSelectionScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: HeadCreationScreen,
    override val isDarkTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isDarkTheme) {

    /**
     * Assigned in showScreen(). Calling getView() before the first showScreen() throws, because
     * this is a lateinit property.
     */
    private lateinit var headOptionsView: HeadOptionsView
    /**
     * Null means no option list has been built yet, so the first showScreen() always builds one.
     */
    private var maleSelected: Boolean? = null

    private fun setupHeadOptionsView() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.init(isDarkTheme, false)

        // Span adjustment depends on the measured size. If the view has no valid layout yet, the
        // work is deferred to the first layout change.
        if (ViewCompat.isLaidOut(headOptionsView) && !headOptionsView.isLayoutRequested) {
            headOptionsView.adjustSpan()
            val span = headOptionsView.span
            // For example, a span of 2 switches the options to a vertical layout, while a span of
            // 1 or null leaves the orientation unchanged.
            if (span != null && span.toInt() > 1) {
                headOptionsView.setOrientation(LinearLayout.VERTICAL)
            }
        } else {
            headOptionsView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself first so the adjustment runs only once, not on
                    // every later relayout.
                    v.removeOnLayoutChangeListener(this)
                    headOptionsView.adjustSpan()
                    val span = headOptionsView.span
                    if (span != null && span.toInt() > 1) {
                        headOptionsView.setOrientation(LinearLayout.VERTICAL)
                    }
                }
            })
        }

        // A selection has no separate confirm step. The id is recorded first, then the host
        // proceeds.
        headOptionsView.setOptionSelectedListener { id, _ ->
            listener.onOptionSelected(id)
            listener.onProceed()
        }
    }

    override val screenId: String
        get() = "head_creation_agegroup_selection"

    override fun getView(): View = headOptionsView

    override fun showScreen() {
        if (!::headOptionsView.isInitialized) {
            setupHeadOptionsView()
        }

        // Any gender other than "male", including null, counts as not male.
        val currentMaleSelected = listener.headCreationData.gender == "male"

        // Going from male to female rebuilds the options. Returning with the same gender keeps the
        // existing list and its state.
        if (currentMaleSelected != maleSelected) {
            maleSelected = currentMaleSelected
            headOptionsView.data = AgeGroupOptions.createAgeOptions(context, currentMaleSelected, isDarkTheme)
        }

        // The title, the back button and the cleared preview loading are reapplied on every show,
        // not only when the options are rebuilt.
        headCreationView.setTitleText(HeadCreationStrings.ageGroupSelectionTitle)
        headCreationView.showBackButton()
        headCreationView.clearPreviewLoading()
    }

    override fun clearTempFiles() {
        // Nothing to clear
    }
}
