package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Floating icon showing the current head, which opens the head panel or the head creation flow.
 * The head-creation module implements it.
 */
abstract class HeadFloatingIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    protected var listener: HeadFloatingIconListener? = null

    fun setOnHeadPanelOpenListener(listener: HeadFloatingIconListener?) {
        this.listener = listener
    }

    abstract fun animateText()

    abstract fun setPrimaryColor(color: Int)

    abstract fun updateEventParams(isKeyboardView: Boolean, screenName: String, sourcePackId: Int?)

    interface HeadFloatingIconListener {
        fun onOpenChooseHeadPanel()

        fun onLaunchHeadCreationFlow()
    }
}
