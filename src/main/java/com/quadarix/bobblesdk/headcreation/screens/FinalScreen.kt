/*
 * Shows the finished head by setting the title, full progress and the saved head preview, hiding
 * the back button and starting an animation, then advancing the flow through listener.onProceed
 * after two seconds. The pending advance runs in a main-thread scope owned by this screen.
 * clearTempFiles cancels that scope, resets the session and deletes the face_edits and
 * face_captures directories under the SDK root.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.databinding.CricketScoreCardBinding
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.utils.HeadFileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class FinalScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: HeadCreationScreen,
    isDarkTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isDarkTheme) {

    /**
     * The scope is created once and never replaced, so after clearTempFiles cancels it, a later
     * launch in showScreen starts already cancelled and its delayed onProceed does not run.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    override val screenId: String
       get() = "head_creation_completion_screen"

    private lateinit var binding: CricketScoreCardBinding

    override fun getView(): View = binding.root

    private fun initBinding() {
        binding = CricketScoreCardBinding.inflate(context.layoutInflater)
    }

    override fun clearTempFiles() {
        scope.coroutineContext.cancel()
        listener.resetSession()
        // Both paths are resolved under BobbleHeadSDK.rootDir and then deleted; the cancel and
        // session reset above happen before any deletion.
        val faceEditsPath = HeadFileUtils.getOrCreateDirectory(BobbleHeadSDK.rootDir, "face_edits")
        val faceCapturesPath = HeadFileUtils.getOrCreateDirectory(BobbleHeadSDK.rootDir, "face_captures")
        HeadFileUtils.deletePath(faceEditsPath)
        HeadFileUtils.deletePath(faceCapturesPath)
    }

    override fun showScreen() {
        // The binding is inflated on the first show and reused on later visits; getView before the
        // first showScreen would throw because binding is lateinit.
        if (!this::binding.isInitialized) initBinding()
        headCreationView.setTitleText(HeadCreationStrings.FINAL_SCREEN_TITLE)
        headCreationView.clearPreviewLoading()
        // The preview is set only when a response exists; with no response the preview stays as
        // clearPreviewLoading left it.
        listener.headCreationData.response?.let {
            headCreationView.setPreviewImage(Uri.fromFile(it.localHeadPath), ImageView.ScaleType.CENTER_INSIDE)
        }
        headCreationView.setProgress(100)
        headCreationView.hideBackButton()
        headCreationView.startAnimation()
        // Proceeds on its own after a short pause
        scope.launch {
            delay(2000L)
            listener.onProceed()
        }
        // Because the launched block suspends at delay on the main thread, saveSession returns
        // before onProceed fires two seconds later.
        listener.saveSession()
    }
}
