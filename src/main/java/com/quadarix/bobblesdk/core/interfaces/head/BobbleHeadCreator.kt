package com.quadarix.bobblesdk.core.interfaces.head

import android.app.Activity
import android.content.Context
import android.os.Bundle

/**
 * Starts the head creation flow.
 */
interface BobbleHeadCreator {

    /**
     * Where the flow takes the photo from. Passed on by ordinal.
     */
    enum class InitialSource {
        CAMERA,
        GALLERY
    }

    interface Builder {
        fun setScreenName(screenName: String): Builder

        fun setInitialSource(initialSource: InitialSource): Builder

        fun setKeyboardView(isKeyboardView: Boolean): Builder

        fun setKeyboardDeepLink(keyboardDeepLink: Int): Builder

        fun withAdditionalBundle(bundle: Bundle): Builder

        fun startActivity()

        fun startActivityForResult(activity: Activity, requestCode: Int)
    }

    fun newBuilder(context: Context): Builder
}
