/*
 * Shares an ElviZo story with a chosen app. An unusable target falls back to emitting the package
 * name on _textToShare. Otherwise the share is reported to the smart-suggestions interface, and a
 * share Intent built from the rendering's URI and MIME type is emitted on _shareIntentFlow.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import android.content.Intent
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.stories_ui.domain.data.ShareIntentFactory
import com.quadarix.bobblesdk.stories_ui.ui.activity.isPackageInstalled

internal suspend fun StoriesViewModel.`shareElviZo`(
  rendering: BobbleContentOutput?,
  packageName: String?,
  storyContent: Story
) {
  // && binds tighter than ||, so the installed-package check runs only for a non-empty name other
  // than "more"; a null rendering always falls back.
  if (rendering == null || packageName.isNullOrEmpty() || (packageName != "more") && !isPackageInstalled(
      (BobbleCoreSDK.applicationContext),
      packageName
    )
  ) {
    _textToShare.emit(packageName ?: "")
    return
  }
  // Only ElviZo content is shared here; other Story types return without emitting anything.
  if (storyContent is Story.ElviZo) {
    // When the interface is null no report is made, but the Intent is still emitted.
    getSmartSuggestionsStoryInterface()?.`elviZoShared`(
      (storyContent.bobbleStory.velviTecStoryResponsePayload),
      packageName,
      true
    )
    val shareIntent: Intent =
      ShareIntentFactory.createShareIntent(packageName, rendering.shareUri,
          storyContent.shareText, rendering.mimeType)
    _shareIntentFlow.emit(shareIntent)
  }
}
