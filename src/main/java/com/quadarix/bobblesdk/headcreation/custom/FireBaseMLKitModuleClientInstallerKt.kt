/*
 * Decides whether ML Kit face detection can be used. The stored preference must equal
 * "firebaseMLKit". Only then is Play services asked, with suspension, whether the face detection
 * module is available. The install client and the detector client are both created lazily on the
 * first check that needs them.
 */
package com.quadarix.bobblesdk.headcreation.custom

import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPreferences
import kotlinx.coroutines.tasks.await

private val installer by lazy { ModuleInstall.getClient(BobbleCoreSDK.applicationContext) }

private val optionalModuleApiInstance by lazy {
    FaceDetection.getClient(FaceDetectorOptions.Builder().build())
}

suspend fun isModuleInstalled() =
    HeadCreationPreferences.getFaceDetectionTool() == "firebaseMLKit" && installer.areModulesAvailable(optionalModuleApiInstance).await().areModulesAvailable()
