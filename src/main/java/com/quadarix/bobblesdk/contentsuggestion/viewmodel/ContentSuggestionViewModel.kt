/*
 * Holds the category drawer's list and tab selection for the UI. onCreate loads the stored
 * category list on the IO dispatcher and publishes it as Success in categoryState. It refreshes
 * the list over the network only when a requested category is missing from it.
 * updateSelectedCategory records the tab index, whose setter resolves selectedCategory from that
 * state, then emits the matching category on selectedCategoryFlow. getCategoryPosition picks the
 * starting tab.
 */
package com.quadarix.bobblesdk.contentsuggestion.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadarix.bobblesdk.contentsuggestion.config.CSDV3SettingHandler
import com.quadarix.bobblesdk.contentsuggestion.datastore.DrawerDataStore
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryState
import com.quadarix.bobblesdk.contentsuggestion.model.DrawerCategoryDTO
import com.quadarix.bobblesdk.contentsuggestion.updater.CategoryDrawerPeriodicUpdater
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class ContentSuggestionViewModel : ViewModel() {
    private val mutableCategoryState = MutableStateFlow<CategoryState>(CategoryState.Empty)
    /**
     * Has no replay, so a category emitted while nothing collects is not delivered to later
     * collectors.
     */
    private val mutableSelectedCategory = MutableSharedFlow<DrawerCategoryDTO>()

    internal val categoryState: StateFlow<CategoryState> = mutableCategoryState
    internal val selectedCategoryFlow: SharedFlow<DrawerCategoryDTO> = mutableSelectedCategory

    // Changing the tab index also refreshes the selected category from the current state
    var currentSelectedTabIndex = 0
        /**
         * The lookup runs in a launched coroutine, so selectedCategory changes after the setter
         * returns, while field is set at once; outside Success, or for an index past the list,
         * selectedCategory becomes null.
         */
        private set(tabIndex) {
            viewModelScope.launch {
                val categoryState = mutableCategoryState.value
                selectedCategory = if (categoryState is CategoryState.Success) {
                    categoryState.categoryList.getOrNull(tabIndex)
                } else {
                    null
                }
            }
            field = tabIndex
        }

    var selectedCategory: DrawerCategoryDTO? = null

    var selectedCategoryName: String? = null

    internal suspend fun getCategoryPosition(
        preferredCategoryId:Int?,
        categoryState: CategoryState.Success
    ): Int {
        val categoryList = categoryState.categoryList
        // -1 forces the first tab, and a given id maps to its index; otherwise the stored last tab
        // is used, defaulting to id 1. For ids [3, 1, 7] with nothing stored, id 1 gives position
        // 1, and any unmatched id gives 0.
        val position = when {
            preferredCategoryId == -1 -> 0
            preferredCategoryId != null -> {
                categoryList.indexOfFirst { it.id == preferredCategoryId }.takeIf { it >= 0 } ?: 0
            }
            else -> {
                val categoryId =
                    DrawerDataStore.lastSelectedTab.getOnce() ?: 1
                categoryList.indexOfFirst { it.id == categoryId }.takeIf { it >= 0 } ?: 0
            }
        }
        return position.takeIf { it in 0..categoryList.size } ?: 0
    }

    private suspend fun fetchCategoryList(
        preferredCategory:Int?
    ) {
        withContext(Dispatchers.IO) {
            // With no stored drawer data the function returns without emitting, leaving
            // categoryState as Empty.
            var stored = DrawerDataStore.drawerCategory.getOnce()?:return@withContext

            // If a specific category was requested but isn't present in the stored list,
            // fetch a fresh one. On failure or timeout, fall back to the stored list.
            if (preferredCategory != null
                && stored.categories.none { it.id == preferredCategory }
            ) {
                runCatching {
                    // A timeout yields null and runCatching turns a thrown error into null, so
                    // either case keeps the stored list.
                    withTimeoutOrNull(CSDV3SettingHandler.settings.csdCategoriesAPIRequestTimeOut) {
                        CategoryDrawerPeriodicUpdater.fetchCategoryAndUpdate()
                    }
                }.getOrNull()?.let {
                    stored = it
                }
            }

            mutableCategoryState.emit(CategoryState.Success(stored.categories))
        }
    }


    internal fun onCreate(preferredCategoryId:Int?) =
        viewModelScope.launch {
            fetchCategoryList(preferredCategoryId)
        }

    internal fun updateSelectedCategory(position: Int) =
        viewModelScope.launch {
                val categoryState = mutableCategoryState.value
                // Before the list loads, the call is ignored and the tab index stays unchanged.
                if (categoryState is CategoryState.Empty) return@launch
                currentSelectedTabIndex = position
                (categoryState as? CategoryState.Success)?.let {
                    // An out-of-range position emits nothing, though the tab index was still
                    // updated above.
                    it.categoryList.getOrNull(
                        position
                    )?.let { category -> mutableSelectedCategory.emit(category) }
                }

            }

}
