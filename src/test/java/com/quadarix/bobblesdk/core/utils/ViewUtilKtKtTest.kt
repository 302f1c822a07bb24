package com.quadarix.bobblesdk.core.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.isActive
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * View models of views whose context is no activity; written in Kotlin, since viewModels is a
 * reified inline function that Java cannot call.
 */
@RunWith(RobolectricTestRunner::class)
class ViewUtilKtKtTest {

    class PlainViewModel : ViewModel()

    class DestroyableFrame(context: Context) : FrameLayout(context), OnDestroyListener {
        val callbacks = mutableListOf<() -> Unit>()

        override fun addOnDestroyListener(callback: () -> Unit) {
            callbacks.add(callback)
        }
    }

    /** A view taken out and put back, as on a tab switch, keeps its view model until its parent is destroyed. */
    @Test
    fun viewModelStillRunsAfterAReattachUnderAnOnDestroyListener() {
        val parent = DestroyableFrame(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(parent)
        val view = View(RuntimeEnvironment.getApplication())
        parent.addView(view)
        val viewModel = view.viewModels<PlainViewModel>()
        val scope = viewModel.value.viewModelScope

        parent.removeView(view)
        parent.addView(view)
        assertTrue(scope.isActive)

        parent.callbacks.forEach { it() }
        assertFalse(scope.isActive)
    }
}
