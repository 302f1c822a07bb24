/*
 * Gender selection step: on the first show it builds a themed ScreenGenderView and reuses it
 * afterward. Each show sets the title, shows the back button and clears preview loading. A tap
 * stores the choice through the listener and advances the flow, and the screen keeps no temporary
 * files.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenGenderView

internal class GenderScreen(
    context: AppCompatActivity,
    headCreationView: HeadCreationView,
    listener: HeadCreationScreen,
    isDarkTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isDarkTheme) {

    private lateinit var genderView: ScreenGenderView

    override val screenId: String
        get() = "head_creation_gender_selection"

    private fun initGenderView() {
        genderView = ScreenGenderView(context)
        genderView.setTheme(isDarkTheme)
        // A tap passes the chosen gender to onGenderSelected and advances at once.
        genderView.setGenderClickListener { isMale ->
            listener.onGenderSelected(isMale)
            listener.onProceed()
        }
    }

    override fun getView(): View {
        return genderView
    }

    override fun showScreen() {
        headCreationView.setTitleText(HeadCreationStrings.GENDER_SCREEN_TITLE)
        headCreationView.showBackButton()
        headCreationView.clearPreviewLoading()
        // The view is created after the header is updated; getView called before the first
        // showScreen would throw, because genderView is lateinit.
        if (!this::genderView.isInitialized) initGenderView()
    }

    override fun clearTempFiles() {

    }
}
