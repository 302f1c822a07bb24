package com.quadarix.bobblesdk.headcreation.screens

import android.net.Uri
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationSession

/**
 * Callbacks from the head creation screens to their host.
 */
internal interface HeadCreationScreen {
    fun onGenderSelected(isMale: Boolean)
    fun onRelationSelected(relation: String)
    fun navigateBack()
    fun onImageCaptured(uri: Uri)
    fun onImageSelected(uri: Uri)
    fun onOptionSelected(optionId: String)
    fun onProceed()
    fun openGalleryPicker()
    fun requestCameraPermissionAfterDelay()
    fun saveSession()
    fun resetSession()
    fun finishHeadCreation()

    /**
     * This is shared session state; screens read choices from it, e.g. the age group screen checks
     * whether gender is "male".
     */
    val headCreationData: HeadCreationSession
    fun getInitialSource(): BobbleHeadCreator.InitialSource?
    fun isFromKeyboard(): Boolean
    fun requestCameraPermission()
    fun onRetry()
    fun onFileSelected(fileUri: Uri)
}
