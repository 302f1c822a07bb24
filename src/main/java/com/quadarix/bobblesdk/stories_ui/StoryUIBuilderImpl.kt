/*
 * Builds and launches the stories screen from the options held by the inherited builder. getIntent
 * turns those options into an intent, adjusts its flags for a keyboard launch, pins the target
 * activity and records the current locale. startActivity then picks the context to launch it from.
 */
package com.quadarix.bobblesdk.stories_ui

import android.content.Context
import android.content.Intent
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.LocaleAwareActivity
import com.quadarix.bobblesdk.stories_ui.ui.model.StoriesViewModel

internal class StoryUIBuilderImpl(context: Context) :
    StoryUIController.Builder(context) {

    override fun getIntent(): Intent {
        val intent = StoriesViewModel.createIntent(
            source,
            isKeyboardView,
            screenName,
            storyId,
            searchString,
            notificationText,
            deepLinkSource
        )
        // For a keyboard launch, the intent starts in a new task that replaces any existing one,
        // and the cross-app hook may change the intent between the two flag calls.
        if (isKeyboardView) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            BobbleCoreSDK.crossAppInterface.modifyActivityIntentForKeyboard(
                intent = intent,
                null
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.setClass(context, BobbleStoriesActivity::class.java)
        // This runs on every getIntent call, so the locale override is set even if the intent is
        // never started.
        LocaleAwareActivity.setLocaleOverride(
            ContextUtils.getLocale(context).toString()
        )
        return intent
    }

    override fun startActivity() {
        try {
            if (isKeyboardView) {
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, which
                // getIntent adds only when isKeyboardView is true.
                BobbleStoryUiSDK.applicationContext.startActivity(getIntent())
            } else {
                context.startActivity(getIntent())
            }
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so the caller gets no sign that the screen did
            // not open.
            BobbleCoreSDK.appController.logException("StoryUIStartActivityLogger", e)
        }
    }

}
