/*
 * Shares a saved story with a chosen app, emitting either the fallback package name or a share
 * Intent, then logs the share in a separate coroutine.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.quadarix.bobblesdk.stories_ui.domain.data.ShareIntentFactory
import com.quadarix.bobblesdk.stories_ui.ui.activity.isPackageInstalled
import kotlinx.coroutines.launch

internal suspend fun StoriesViewModel.`shareSavedStory`(
  packageName: String?,
  context: Context,
  uri: Uri,
  textToShare: String,
  position: Int
) {
  // This is the same target check as the ElviZo share: "more" skips the installed-package lookup.
  if (packageName.isNullOrEmpty() || (packageName != "more") && !isPackageInstalled(
      context,
      packageName
    )
  ) {
    _textToShare.emit(packageName ?: "")
    return
  }
  val shareIntent: Intent =
    ShareIntentFactory.createShareIntent(
      packageName,
      uri,
      "Check out this amazing story here: stories.example/appinvite",
      textToShare
    )
  _shareIntentFlow.emit(shareIntent)
  // Logging runs in viewModelScope, so this function returns after the emit without waiting for
  // the log.
  viewModelScope.launch { logSavedStoryShared(packageName, position) }
}
