package com.quadarix.bobblesdk.contentsuggestion.presentation

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.CsdViewHolder
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.contentsuggestion.datastore.DrawerDataStore
import com.quadarix.bobblesdk.contentsuggestion.viewmodel.ContentSuggestionViewModel
import com.quadarix.bobblesdk.core.utils.parentActivity
import com.quadarix.bobblesdk.core.utils.getParentViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.flow.collectLatest

class ContentSuggestionView3 {

    private suspend fun collectDrawerStateCoroutine(
        config: ContentSuggestionView.ContentSuggestionConfig,
        pair: Pair<Int, String>?,
    ) {
        // collectLatest cancels unfinished handling of an older state when a newer one arrives.
        drawerViewModel.categoryState.collectLatest(collectDrawerStateLambda(pair, config))
    }

    private suspend fun collectDrawerCategoriesCoroutine(
        config: ContentSuggestionView.ContentSuggestionConfig,
        pairLabel: String?,
    ) {
        drawerViewModel.selectedCategoryFlow
            .collectLatest {
                // The suggestion view is set up only once, on the first category received
                if (!initialisedContentSuggestionView) {
                    initialisedContentSuggestionView = true
                    // Set before the config is passed to initialiseAndSetData below.
                    config.csdViewHolderType = CsdViewHolder.ViewHolderType.CSDV3
                    csdView.initialiseAndSetData(config)
                }
                updateForCategory(it, config, pairLabel)
            }
    }

    private suspend fun saveIntDataCoroutine(
        config: ContentSuggestionView.ContentSuggestionConfig,
    ) {
        // Nothing is saved when there is no pair or its id is null.
        config.categoryIdNamePair?.first?.let {
            DrawerDataStore.lastSelectedTab.put(it)
        }
    }

    class ParentViewModelProvider(private val view: View, private val key: String?) :
            Lambda<ContentSuggestionViewModel>(0), Function0<ContentSuggestionViewModel> {
        class ViewModelStoreOwnerHolder(override val viewModelStore: ViewModelStore) :
                ViewModelStoreOwner

        class ViewModelClearOnDetach(val store: ViewModelStore) :
                View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                /* no-ops */
            }

            /**
             * Clearing the store clears every ViewModel it holds, so their state does not outlive
             * the view.
             */
            override fun onViewDetachedFromWindow(v: View) {
                this.store.clear()
            }

        }

        /**
         * Owner lookup order: nearest parent ViewModelStoreOwner, then the hosting activity, then
         * a new store owned by this view alone.
         */
        override fun invoke(): ContentSuggestionViewModel {
            val parentActivity = view.context.parentActivity
            // Falls back to a detached store that is cleared once the view leaves the window
            val viewModelStoreOwner = view.getParentViewModelStoreOwner() ?: parentActivity
            ?: ViewModelStore().also {
                view.addOnAttachStateChangeListener(ViewModelClearOnDetach(it))
            }.let {
                ViewModelStoreOwnerHolder(it)
            }
            val provider = ViewModelProvider(viewModelStoreOwner)
            // Key lookup order: explicit key, then the view's tag text, then the default class
            // key. Views sharing one owner get separate ViewModels only when their keys differ.
            val key = key ?: view.tag?.toString() ?: return provider.get(
                    ContentSuggestionViewModel::class.java
            )

            return provider.get(key, ContentSuggestionViewModel::class.java) ?: provider.get(
                    ContentSuggestionViewModel::class.java
            )
        }

    }
}
