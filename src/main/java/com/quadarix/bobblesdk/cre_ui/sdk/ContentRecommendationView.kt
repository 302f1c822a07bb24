package com.quadarix.bobblesdk.cre_ui.sdk

import android.view.View
import androidx.core.view.ViewCompat
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.core.utils.getLocale
import com.quadarix.bobblesdk.cre_ui.interfaces.CreContentShareListener
import com.quadarix.bobblesdk.cre_ui.presentation.model.UIProperty
import com.quadarix.bobblesdk.cre_ui.presentation.view_model.ContentRecommendationViewModel

class ContentRecommendationView {
    protected lateinit var uiProperty: UIProperty

    /**
     * As the recyclerview has dynamic layout and size,
     * its state can only be restored when the data set is updated
     */
    protected val callbackSync: RecyclerViewUpdatedWithLayoutChangeListenerStackSync
    protected val otfCloseCallbackSync: RecyclerViewUpdatedWithLayoutChangeListenerStackSync
    protected val tabLayoutMediator: ContentTabLayoutMediatorWithState
    protected var renderingContext: ContentRenderingContext
    protected var isRenderingContextOwned: Boolean
    protected val contentShareListener: CreContentShareListener

    private fun updateRecyclerViewWrtTabPosition(updatedPosition: Int) {
        // When the tab layout has not been laid out yet, or has a layout pending, tab selection is
        // deferred to its next layout. Otherwise it is scheduled right away.
        val isTabLaidOut = binding.tabLayout.let { tabLayout ->
            if (ViewCompat.isLaidOut(tabLayout) && !tabLayout.isLayoutRequested) {
                true
            } else {
                tabLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the deferred tab selection runs on
                        // the next layout pass only and does not repeat on later layout changes.
                        v.removeOnLayoutChangeListener(this)
                        otfCloseCallbackSync.doOnRecyclerViewLayout {
                            otfCloseCallbackSync.doWhenRecyclerViewUpdated {
                                tabLayoutMediator.onTabSelected(updatedPosition)
                            }
                        }
                    }
                })
                false
            }
        }
        // Either way, the tab is selected only after the recycler view has been laid out and then
        // updated.
        if (isTabLaidOut) {
            otfCloseCallbackSync.doOnRecyclerViewLayout {
                otfCloseCallbackSync.doWhenRecyclerViewUpdated {
                    tabLayoutMediator.onTabSelected(updatedPosition)
                }
            }
        }
    }

    private suspend fun loadContent(config: Config) {
        // A rendering context that is not owned here is not started here.
        if (isRenderingContextOwned) renderingContext.start()
        // The pool holds two rows' worth of items. For example, a span size of 3 gives a pool size
        // of 6.
        renderingContext.poolSize = uiProperty.spanSize * 2
        viewModel.onCreate(config, getLocale())
        setupRecyclerView()
        setupTabLayout()
        setupHeadChooserPanel()
        setupTabSyncMediator()
        setupSearchBar()
        setupListeners()
    }

    private fun setupTabSync() {
        viewModel.selectedIndex.let { tabIndex ->
            binding.tabLayout.getTabAt(tabIndex)?.select()
            // The tab is selected once immediately, and again once the tab layout is laid out.
            binding.tabLayout.let { tabLayout ->
                if (ViewCompat.isLaidOut(tabLayout) && !tabLayout.isLayoutRequested) {
                    binding.tabLayout.getTabAt(tabIndex)?.select()
                } else {
                    tabLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            // This is a one-shot listener, like the one in
                            // updateRecyclerViewWrtTabPosition.
                            v.removeOnLayoutChangeListener(this)
                            binding.tabLayout.getTabAt(tabIndex)?.select()
                        }
                    })
                }
            }
        }
        callbackSync.doOnRecyclerViewLayout {
            /**
             * On certain devices, recyclerview get updated with correct layout but reset to empty layout some time later
             * So, recyclerview state has to be restored after everything has been set and laid out properly
             */
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    restoreRecyclerView()
                }
            })
            callbackSync.doWhenRecyclerViewUpdated {
                // Restoring is set to true only when there is no saved state to apply.
                tabLayoutMediator.setRestoring(viewModel.savedState == null)
                viewModel.savedState?.let { savedState ->
                    binding.recyclerView.layoutManager?.onRestoreInstanceState(savedState)
                }
            }
        }
    }

    private suspend fun focusOnHeadIndex(viewModel: ContentRecommendationViewModel) {
        // This suspends for as long as the flow emits, and focuses the recycler view on each
        // emitted head index.
        viewModel.headIndexFlow.collect { focusRecyclerViewToIndex(it) }
    }

    private suspend fun shareContent(viewModel: ContentRecommendationViewModel) {
        // Requests are handled one at a time, so the next share request waits until the current
        // export and its completion call finish.
        viewModel.shareRequestFlow.collect {
            it.let { (content, contentMetadata) ->
                // Export first, then hand the result to the view model
                val exported = renderingContext.export(
                    content, contentMetadata
                )
                this.viewModel.onSharingComplete(
                    it,
                    contentShareListener,
                    exported
                )
            }
        }
    }
}
