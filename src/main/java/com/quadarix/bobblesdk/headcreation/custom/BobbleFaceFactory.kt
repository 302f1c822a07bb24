/*
 * Returns FirebaseFaceManager when isModuleInstalled is true, otherwise AndroidFaceManager.
 */
package com.quadarix.bobblesdk.headcreation.custom

internal object BobbleFaceFactory {

    @JvmStatic
    suspend fun getFaceManager(): FaceManager = if (isModuleInstalled()) FirebaseFaceManager() else AndroidFaceManager()

}
