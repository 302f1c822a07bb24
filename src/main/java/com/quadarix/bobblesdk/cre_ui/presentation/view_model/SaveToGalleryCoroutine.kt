/*
 * Saves a content output's local file to the gallery through FileUtil and returns FileUtil's
 * Boolean result.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.utils.FileUtil

internal suspend fun saveToGalleryCoroutine(output: BobbleContentOutput): Boolean =
    FileUtil.saveImageToGallery(output.localPath)
