package com.quadarix.bobblesdk.headcreation.singletons

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator
import com.quadarix.bobblesdk.headcreation.activity.HeadCreationActivity

/**
 * Builds the intent that [HeadCreationActivity] reads in readIntentExtras and starts it.
 */
internal object HeadCreatorImpl : BobbleHeadCreator {

    override fun newBuilder(context: Context): BobbleHeadCreator.Builder = Builder(context)

    private class Builder(private val context: Context) : BobbleHeadCreator.Builder {
        private val intent = Intent(context, HeadCreationActivity::class.java)

        override fun setScreenName(screenName: String) = apply {
            intent.putExtra("screenName", screenName)
        }

        override fun setInitialSource(initialSource: BobbleHeadCreator.InitialSource) = apply {
            intent.putExtra("initial_source", initialSource.ordinal)
        }

        override fun setKeyboardView(isKeyboardView: Boolean) = apply {
            intent.putExtra("isFromKeyboard", isKeyboardView)
        }

        override fun setKeyboardDeepLink(keyboardDeepLink: Int) = apply {
            intent.putExtra("keyboardDeepLink", keyboardDeepLink)
        }

        /**
         * The bundle's extras travel with the intent, so the flow can hand them back when it ends.
         */
        override fun withAdditionalBundle(bundle: Bundle) = apply {
            intent.putExtras(bundle)
        }

        /**
         * Started from a non-activity context, so the activity gets a task of its own.
         */
        override fun startActivity() {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        override fun startActivityForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
