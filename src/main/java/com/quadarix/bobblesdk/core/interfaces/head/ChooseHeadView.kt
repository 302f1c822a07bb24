package com.quadarix.bobblesdk.core.interfaces.head

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Panel that lets the user pick the head used on content. The head-creation module implements
 * it; DependencyResolver.newChooseHeadView creates that implementation.
 */
abstract class ChooseHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun setChooseHeadInterface(chooseHeadViewInterface: ChooseHeadViewListener)

    abstract fun updateEventParams(isKeyboardView: Boolean, sourcePackId: Int, screenName: String)

    interface ChooseHeadViewListener {
        fun closeChooseHeadUi()

        fun openCameraView()
    }

    /** Colours of the panel. */
    class ThemeParams {
        var primaryColor: Int = Color.parseColor("#2196F3")
        var backgroundColor: Int = Color.WHITE
        var topBarColor: Int = Color.WHITE
        var itemTextColor: Int = Color.BLACK
        var titleTextColor: Int = Color.BLACK
        var itemBackgroundColor: Int = Color.parseColor("#F2F2F2")
        var borderColor: Int = Color.parseColor("#DDDDDD")
    }

    /** Whether the panel shows the app's own logo. */
    sealed class Type {
        object NonBrandedType : Type()

        data class BrandedType(val logo: Int) : Type()
    }
}
