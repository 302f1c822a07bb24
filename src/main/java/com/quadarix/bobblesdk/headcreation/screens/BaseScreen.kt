/*
 * Defines the shared contract for each step of the head creation flow: a subclass builds its own
 * view, fills the shared HeadCreationView in showScreen, and reports choices and progress through
 * the HeadCreationScreen listener. Lifecycle hooks default to doing nothing, so subclasses
 * override only what they need. trackDurationAndRefresh logs a landed event for the screen first
 * and only then calls showScreen.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger

internal abstract class BaseScreen(
    open val context: AppCompatActivity,
    open val headCreationView: HeadCreationView,
    open val listener: HeadCreationScreen,
    open val isDarkTheme: Boolean
) {

    abstract fun showScreen()

    abstract fun getView(): View

    abstract fun clearTempFiles()
    protected abstract val screenId: String
    /**
     * Prefixes the subclass screenId with the launch source, e.g. a keyboard launch on the gender
     * screen gives "kb_head_creation_gender_selection" and any other launch gives
     * "app_head_creation_gender_selection"; it is recomputed on every read.
     */
    val eventName: String get() {
        return "${if(listener.isFromKeyboard()) "kb" else "app"}_${screenId}"
    }

    open fun onResume(){

    }

    open fun onPause(){

    }

    open fun onFileSelected(fileUri: Uri) {

    }

    open fun onDismiss(){

    }

    open fun stopAnimation(){

    }

    open fun onBackPressed(){

    }

    open fun onDestroy() {

    }

    fun trackDurationAndRefresh(screenDuration: Long) {
        with(listener.headCreationData) {
            HeadCreationEventLogger.logHeadCreationLanded(
                screenName = eventName,
                headId = response?.head?.id,
                headCreationUniqueIdentifier = sessionId,
                headCreationUserTimeTaken = screenDuration,
                exception = exception,
                isFromKeyboard = listener.isFromKeyboard(),
                headGender = gender,
                headRelation = relation,
                headAge = ageGroup,
                imageSource = tag
            )
        }
        showScreen()
    }

}
