/*
 * Keeps the suggestion drawer's category list up to date as a PeriodicUpdater. canProceed allows
 * runs only when stored settings enable drawer V3. getTimeIntervalInMillis takes the interval from
 * those settings. onUpdate calls fetchCategoryAndUpdate, which fetches through
 * CategoryDrawerRepositoryImpl, keeps categories with supported content types, stores them as JSON
 * in DrawerDataStore and reports success or failure.
 */
package com.quadarix.bobblesdk.contentsuggestion.updater

import com.quadarix.bobblesdk.content_suggestions.utils.getContentTypeNames
import com.quadarix.bobblesdk.contentsuggestion.config.CSDV3SettingHandler
import com.quadarix.bobblesdk.contentsuggestion.datastore.DrawerDataStore
import com.quadarix.bobblesdk.contentsuggestion.model.CategoryApiResponseDTO
import com.quadarix.bobblesdk.contentsuggestion.repository.CategoryDrawerRepositoryImpl
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.api.BobbleResult
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater

internal object CategoryDrawerPeriodicUpdater : PeriodicUpdater() {
    init {
        CSDV3SettingHandler.reset()
    }

    override val id = "csdv3_category_updater"

    /**
     * This Function will fetch API CategoryList & Store this in DataStore
     * */
    internal suspend fun fetchCategoryAndUpdate(): CategoryApiResponseDTO? {
        val result = runCatching {
            val response = CategoryDrawerRepositoryImpl.fetchCategories()
            if (response.isSuccess) {
                // Keeps only categories that share at least one content type with
                // getContentTypeNames().
                val categories = (response.value as CategoryApiResponseDTO).categories.filter { it.contentTypes.intersect(getContentTypeNames()).isNotEmpty() }
                // Throwing here lets runCatching record the failure and return null, so the stored
                // categories stay as they were.
                if (categories.isEmpty()) throw Exception("CategoryList cannot be empty")
                val categoryList = CategoryApiResponseDTO(categories)
                // Stores the filtered list, not the raw response, using the shared Moshi adapter.
                DrawerDataStore.drawerCategory.put(BobbleCoreSDK.moshi.adapter(CategoryApiResponseDTO::class.java).toJson(categoryList))
                registerSuccess()
                categoryList
            } else {
                val exception = (response.value as BobbleResult.Failure).exception
                BobbleCoreSDK.appController.logException("CategoryDrawerPeriodicUpdater", exception)
                registerFailure()
                // This branch returns null without throwing, so the isFailure check below does not
                // register a second failure.
                null
            }
        }
        if (result.isFailure) registerFailure()
        return result.getOrNull()
    }

    override suspend fun canProceed(): Boolean {
        val settings = DrawerDataStore.settings.getOnce()
        return settings != null && settings.enableSuggestionDrawerV3
    }

    override suspend fun getTimeIntervalInMillis(): Long {
        // The setting is in seconds, so 300 gives 300000 ms. With no stored settings, the interval
        // defaults to 6 hours, which is 21600000 ms.
        return DrawerDataStore.settings.getOnce()?.run { suggestionDrawerCategoriesAPIRequestInterval.toLong() * 1000 } ?: (1000L * 60 * 60 * 6)
    }

    override suspend fun onUpdate() {
        fetchCategoryAndUpdate()
    }
}
