/*
 * Shows why head creation failed and offers a choice to try now or later. showScreen reads the
 * exception stored on the shared head-creation data, uses its error as the error field, shows the
 * matching state and resets the session. If there is no stored exception, or it carries no error,
 * only the title is set and the failure is logged. Face problems keep the captured image in the
 * preview with a face-specific message; other failures switch to a full error view with an
 * internet, server or generic message.
 */
package com.quadarix.bobblesdk.headcreation.screens

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.headcreation.R.string as HeadCreationStrings
import com.quadarix.bobblesdk.headcreation.custom.HeadCreationView
import com.quadarix.bobblesdk.headcreation.events.HeadCreationEventLogger
import com.quadarix.bobblesdk.headcreation.exceptions.FaceException
import com.quadarix.bobblesdk.headcreation.exceptions.FaceNotFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.MultipleHeadFoundException
import com.quadarix.bobblesdk.headcreation.exceptions.NoInternetException
import com.quadarix.bobblesdk.headcreation.exceptions.RotatedFaceException
import com.quadarix.bobblesdk.headcreation.exceptions.ServerHeadUnknownException
import com.quadarix.bobblesdk.headcreation.screens.view.ErrorActionListener
import com.quadarix.bobblesdk.headcreation.screens.view.ScreenErrorView
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal class ErrorScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: HeadCreationScreen,
    override val isDarkTheme: Boolean
) : BaseScreen(context, headCreationView, listener, isDarkTheme) {

    /**
     * Set only in showScreen just before showErrorState reads it; reading it before that throws.
     */
    lateinit var error: Throwable
    /**
     * Built on the first showScreen; getView returns it, so showScreen must run before getView.
     */
    private lateinit var errorView: ScreenErrorView

    private fun showErrorState() {
        val headCreationData = listener.headCreationData
        // Face errors keep the preview and show the face error container. For example, a
        // RotatedFaceException on an image tagged gallery_import gets the gallery rotation
        // message, and any other tag gets the camera one. Any other FaceException subtype shows
        // the container without a new preview message.
        if (error is FaceException) {
            headCreationData.imageUri?.let {
                headCreationView.setPreviewImage(it)
            }
            errorView.binding.faceErrorContainer.visibility = View.VISIBLE
            val throwable = error
            if (throwable is FaceNotFoundException) {
                headCreationView.setPreviewLoading(
                    showLoading = false,
                    stringResource = HeadCreationStrings.faceNotFound
                )
            } else if (throwable is MultipleHeadFoundException) {
                headCreationView.setPreviewLoading(
                    showLoading = false,
                    stringResource = HeadCreationStrings.multipleFacesFound
                )
            } else if (throwable is RotatedFaceException) {
                headCreationView.setPreviewLoading(
                    showLoading = false,
                    stringResource = if ("gallery_import" == headCreationData.tag)
                        HeadCreationStrings.rotatedFaceGallery
                    else
                        HeadCreationStrings.rotatedFaceCamera
                )
            }
        } else {
            headCreationView.switchToErrorView()
            val throwable = error
            // Three kinds of network failure share one message: the SDK's NoInternetException and
            // the socket-timeout and unknown-host exceptions from java.net.
            if (throwable is NoInternetException || throwable is SocketTimeoutException || throwable is UnknownHostException)
                headCreationView.setErrorMessages(
                    HeadCreationStrings.noInternetTitle,
                    HeadCreationStrings.noInternetMessage
                )
            else
                if (throwable is ServerHeadUnknownException) {
                    headCreationView.setErrorMessages(
                        HeadCreationStrings.serverHeadUnknownTitle,
                        HeadCreationStrings.genericErrorMessage
                    )
                } else {
                    headCreationView.setErrorMessages(
                        HeadCreationStrings.genericErrorTitle,
                        HeadCreationStrings.genericErrorMessage
                    )
                }
            // INVISIBLE hides the face container but keeps its layout space.
            errorView.binding.faceErrorContainer.visibility = View.INVISIBLE
            headCreationView.clearPreviewLoading()
        }
    }

    private fun setupErrorView() {
        errorView = ScreenErrorView(context)
        errorView.setTheme(isDarkTheme)
        errorView.setErrorActionListener(object : ErrorActionListener {
            // Try now logs the tap and retries; Later logs it and defers the camera permission
            // request instead of retrying.
            override fun onTryNowClicked() {
                HeadCreationEventLogger.logTryNow(
                    listener.headCreationData.sessionId,
                    eventName,
                    listener.isFromKeyboard()
                )
                listener.onRetry()
            }

            override fun onLaterClicked() {
                HeadCreationEventLogger.logLater(
                    listener.headCreationData.sessionId,
                    eventName,
                    listener.isFromKeyboard()
                )
                listener.requestCameraPermissionAfterDelay()
            }
        })
    }

    override fun onPause() {
        // Do nothing
    }

    override fun clearTempFiles() {
        // The error screen keeps no files of its own.
    }

    override val screenId: String get() {
        return "head_creation_error_screen"
    }

    override fun showScreen() {
        headCreationView.setTitleText(HeadCreationStrings.errorTitle)
        headCreationView.hideBackButton()
        if (!::errorView.isInitialized) {
            setupErrorView()
        }
        // The placeholder exception is only used for the log line below.
        var throwable =
            listener.headCreationData.exception ?: Exception("Exception is null")
        BLog.d("ErrorScreen", "Head creation failed", throwable)

        // resetSession runs after the state is shown, so the view still uses the failed session's
        // image and tag.
        listener.headCreationData.exception?.error?.let {
            error = it
            showErrorState()
            listener.resetSession()
        }
    }

    override fun getView(): View {
        return errorView
    }
}
