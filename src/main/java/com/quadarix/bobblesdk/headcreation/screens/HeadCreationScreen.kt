package com.quadarix.bobblesdk.headcreation.screens

import android.net.Uri
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationSession

/**
 * Callbacks from the head creation screens to their host.
 */
internal interface HeadCreationScreen {
    fun setLoading(loading: Boolean)
    fun showError(message: String)
    fun onScreenShown()
    fun onImageCaptured(uri: Uri)
    fun onImageSelected(uri: Uri)
    fun onOptionSelected(optionId: String)
    fun onProceed()
    fun onBack()
    fun onStartOver()
    fun goToNextScreen()
    fun clearPreviewLoading2()
    fun showPreviewLoading()

    /**
     * This is shared session state; screens read choices from it, e.g. the age group screen checks
     * whether source is "male".
     */
    val headCreationData: HeadCreationSession
    fun getInitialSource(): BobbleHeadCreator.InitialSource?
    fun isFromKeyboard(): Boolean
    fun requestCameraPermission()
    fun onRetry()
    fun onFileSelected(fileUri: Uri)
}
