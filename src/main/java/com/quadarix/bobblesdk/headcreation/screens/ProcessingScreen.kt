/*
 * Waiting step shown while the head is produced: it hides the back button and runs the
 * HeadCreationView progress animation for HeadCreationPreferences.loadingScreenTimeout, advancing
 * through listener.onProceed when the animation callback fires. stopAnimation ends that animation,
 * and clearTempFiles detaches the animation listener.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenProcessingView

internal class ProcessingScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: HeadCreationScreen,
    override val isDarkTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isDarkTheme) {


    override val screenId: String
        get() = "head_creation_processing_screen"

    /**
     * Requires showScreen to have run once, since processingView is lateinit and is only created
     * there.
     */
    override fun getView(): View {
        return processingView
    }
    private lateinit var processingView: ScreenProcessingView

    private fun initProcessingView() {
        processingView = ScreenProcessingView(context)
        processingView.setTheme(isDarkTheme)
    }

    override fun showScreen() {
        if (!this::processingView.isInitialized) initProcessingView()
        headCreationView.setTitleText(HeadCreationStrings.PROCESSING_SCREEN_TITLE)
        headCreationView.clearPreviewLoading()
        headCreationView.hideBackButton()
        // The timeout is read from preferences on each show, so a changed value applies on the
        // next visit; the callback passes control to finishScreen.
        headCreationView.startProgressBarAnimation(HeadCreationPreferences.loadingScreenTimeout) {
            finishScreen()
        }
    }

    override fun stopAnimation() {
        headCreationView.endProgressAnimation()
    }

    private fun finishScreen() {
        listener.onProceed()
    }

    override fun clearTempFiles() {
        headCreationView.removeAnimationListener()
    }
}
