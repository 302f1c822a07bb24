/*
 * Resolves the ContentRecommendationViewModel for a view and serves as a factory lambda. It picks
 * the view's parent store owner first, then its activity, and otherwise a private store that is
 * cleared when the view detaches. The view model is keyed by the explicit key, else by the view's
 * tag, else by the default class key.
 */
package com.quadarix.bobblesdk.cre_ui.sdk

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel
import com.quadarix.bobblesdk.core.utils.parentActivity
import com.quadarix.bobblesdk.core.utils.getParentViewModelStoreOwner

class ContentRecommendationViewViewModelLambda(
    private val thisViewModels: View,
    private val key: String?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        val context = thisViewModels.context
        val parentActivity = context.parentActivity

        val currentParentOwner = thisViewModels.getParentViewModelStoreOwner()

        // The fallback store and its detach listener are created on each invoke, so without a
        // parent owner or activity every call returns a new view model.
        val owner = currentParentOwner ?: parentActivity ?: run {
            val store = ViewModelStore()
            thisViewModels.addOnAttachStateChangeListener(object :
                View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // no-op
                }

                // Clearing the store calls onCleared on the view models it holds.
                override fun onViewDetachedFromWindow(v: View) {
                    store.clear()
                }
            })
            object : ViewModelStoreOwner {
                override val viewModelStore: ViewModelStore get() = store
            }
        }
        // With key null and tag "feed", the model is stored under "feed". With both null, the
        // class-based default key is used.
        val resolvedKey = key ?: thisViewModels.tag?.toString()
        val factory = ViewModelProvider(owner)
        return resolvedKey?.let {
            factory[resolvedKey, ContentRecommendationViewModel::class.java]
        } ?: factory[ContentRecommendationViewModel::class.java]
    }
}
