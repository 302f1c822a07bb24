/*
 * Builds the use cases the UI layer asks for, wiring each one to a single ContentApiProvider and
 * to content types filtered from UiSettings. Two lazy sets hold the types requested in
 * categoryModeSettings and in otfModeSettings, each cut down to what the content adapter reports
 * as supported. Category, content and recent use cases get the first set, while search and
 * trending get the second. The init block forces the category set at construction and logs an
 * exception, rather than throwing, when it is empty. Every getter returns a fresh use case
 * instance on each call.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.helper

import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.cre_data_general.domain.repository.ContentApiProvider
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.GeneralSearchContentUseCase
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.GeneralTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.GetGeneralContentUseCase
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.GetRecentContentUseCase
import com.quadarix.bobblesdk.cre_data_general.domain.use_case.GeneralCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetCategoryListUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetContentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetRecentUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetSearchCategoryUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.GetTrendingSearchUseCase
import com.quadarix.bobblesdk.cre_ui.interfaces.use_case.SearchContentUseCase
import com.quadarix.bobblesdk.cre_ui.model.UiSettings
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.SearchCategory

/**
 * A [UseCaseFactory] that provides use cases to fetch general content data.
 */
internal class ContentUseCaseFactory(private val uiSettings: UiSettings) : UseCaseFactory() {

    /**
     * Keeps only the category-mode types the content adapter also supports; for example, requested
     * {a, b} with supported {b, c} gives {b}. It is first computed by the init block below.
     */
    private val categoryContentTypes: Set<String> by lazy {
        val contentAdapterTypes = ContentCoreSDK.bobbleContentAdapter.supportedContentTypes
        uiSettings.categoryModeSettings.contentTypes.intersect(contentAdapterTypes)
    }

    /**
     * Same intersection, but for otfModeSettings; nothing forces it at construction, so it is
     * computed when a search or trending use case is first requested.
     */
    private val searchContentTypes: Set<String> by lazy {
        val contentAdapterTypes = ContentCoreSDK.bobbleContentAdapter.supportedContentTypes
        uiSettings.otfModeSettings.contentTypes.intersect(contentAdapterTypes)
    }

    /**
     * Reading categoryContentTypes here triggers its lazy computation; because the exception is
     * only logged, construction succeeds and category use cases then receive an empty set.
     */
    init {
        if (categoryContentTypes.isEmpty()) {
            val exception = IllegalArgumentException(
                "Content types are empty. \n" +
                    "Either add content modules in gradle that support these or check nomenclature. \n" +
                    "Content types passed:${uiSettings.categoryModeSettings.contentTypes} \n" +
                    "Content types supported as per gradle:${ContentCoreSDK.bobbleContentAdapter.supportedContentTypes}"
            )
            BobbleCoreSDK.appController.logException("ContentUseCaseFactory", exception)
        }
    }

    /**
     * Initialized after the init block, following Kotlin's declaration order, so the init block
     * must not read repository.
     */
    private val repository = ContentApiProvider()

    /**
     * Pagination here comes from otfModeSettings, not from category-mode settings, alongside the
     * seeded category JSON.
     */
    override fun getCategoryListUseCase(): GetCategoryListUseCase {
        return GeneralCategoryListUseCase(
            apiSource = repository.apiInterface,
            seededCategoryResource = uiSettings.seededCategoryJson,
            searchPaginationDetails = uiSettings.otfModeSettings.paginationDetails,
            contentTypes = categoryContentTypes
        )
    }

    /**
     * Uses searchContentApiInterface and the otfModeSettings type set, not the category API and
     * types.
     */
    override fun getSearchUseCase(): SearchContentUseCase {
        return GeneralSearchContentUseCase(
            searchContentTypes,
            uiSettings.searchPlacementLocation,
            repository.searchContentApiInterface
        )
    }

    override fun getTrendingSearchUseCase(): GetTrendingSearchUseCase {
        return GeneralTrendingSearchUseCase(searchContentTypes, repository.trendingApiInterface)
    }

    override fun getContentUseCase(): GetContentUseCase {
        return GetGeneralContentUseCase(
            apiInterface = repository.apiInterface,
            contentTypes = categoryContentTypes
        )
    }

    /**
     * Needs no API interface; only the category type set is passed.
     */
    override fun getRecentUseCase(): GetRecentUseCase {
        return GetRecentContentUseCase(contentTypes = categoryContentTypes)
    }

    /**
     * Builds the search category locally without any network call, taking both limits from
     * searchModeSettings, a third settings group.
     */
    override fun getSearchCategoryUseCase(): GetSearchCategoryUseCase {
        return object : GetSearchCategoryUseCase() {
            override suspend fun getSearchCategory(searchString: String): CreCategory {
                return SearchCategory(
                    query = searchString,
                    initialLimit = uiSettings.searchModeSettings.paginationDetails.firstLoadLimit,
                    paginationLimit = uiSettings.searchModeSettings.paginationDetails.limit
                )
            }
        }
    }
}
