package com.quadarix.bobblesdk.cre_ui.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.quadarix.bobblesdk.core.DependencyResolver
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon

/**
 * Holds the head floating icon, which the head creation module provides when it is in the app.
 * The icon is created through DependencyResolver on first use and added as the only child.
 */
class HeadChooserIconView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var headFloatingIcon: HeadFloatingIcon? = null

    val isDependentViewAvailable: Boolean
        get() = DependencyResolver.exists(HeadFloatingIcon::class.java)

    /** The held view when it is a [type], or null when the module or the type does not match. */
    fun <T> getDependentView(type: Class<T>): T? {
        if (headFloatingIcon == null && isDependentViewAvailable) {
            headFloatingIcon = DependencyResolver.newHeadFloatingIcon(context)?.also {
                (it as? View)?.let { view -> addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
            }
        }
        return headFloatingIcon?.takeIf { type.isInstance(it) }?.let { type.cast(it) }
    }
}
