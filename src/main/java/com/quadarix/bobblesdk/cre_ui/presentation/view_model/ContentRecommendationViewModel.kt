/*
 * Drives a content recommendation screen. It loads a category list, turns each category into
 * pagination state for a vertical scrolling presenter, and routes content taps either to a preview
 * event or to a share request. A share then finishes by saving to the gallery or by handing a URI
 * to a listener. onCreate must run before anything else, because the lazy content source and
 * presenter read the lateinit config and use case factory on first access. Results leave through
 * StateFlows for the category list and metadata, and through SharedFlows for one-off events such
 * as scrolls, shares, head index and gender changes.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.content_core.util.getShareTexts
import com.quadarix.bobblesdk.content_core.util.notifyLinkShared
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.content_core.util.shouldShareTextWithContent
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.core.interfaces.head.HeadModule
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.LogKeeper
import com.quadarix.bobblesdk.cre_ui.data.CreContentDataSource
import com.quadarix.bobblesdk.cre_ui.data.CreItemDataSource
import com.quadarix.bobblesdk.cre_ui.interfaces.CreContentShareListener
import com.quadarix.bobblesdk.cre_ui.interfaces.UseCaseFactory
import com.quadarix.bobblesdk.cre_ui.model.SearchTrend
import com.quadarix.bobblesdk.cre_ui.model.category.toVSCategoryId
import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory
import com.quadarix.bobblesdk.cre_ui.model.category.QueryCategory
import com.quadarix.bobblesdk.cre_ui.model.category.RecentCategory
import com.quadarix.bobblesdk.cre_ui.presentation.model.Resource
import com.quadarix.bobblesdk.cre_ui.sdk.ContentRecommendationView.Config
import com.quadarix.bobblesdk.cre_ui.singletons.ContentEventLogger2
import com.quadarix.bobblesdk.cre_ui.singletons.ViewFlow
import com.quadarix.bobblesdk.vertical_scrolling.data.ListItem
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryId
import com.quadarix.bobblesdk.vertical_scrolling.model.CategoryState
import com.quadarix.bobblesdk.vertical_scrolling.sdk.VerticalScrollingPagination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import com.quadarix.bobblesdk.vertical_scrolling.interfaces.CategoryDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Survives configuration changes, so onCreate guards itself against a second setup.
 */
internal class ContentRecommendationViewModel : ViewModel() {

    /**
     * Set on the first onCreate so later calls return at once and keep the first config, session
     * id and launched collectors.
     */
    private var isCreated = false
    private lateinit var config: Config
    private lateinit var useCaseFactory: UseCaseFactory
    private var sessionId: String? = null

    /**
     * Everything the share path needs; isDoubleTap later chooses between saving to the gallery and
     * sharing a URI.
     */
    data class ContentSharePojo(
        val content: BobbleContent,
        val contentMetadata: ContentMetadata?,
        val isDoubleTap: Boolean
    )

    /**
     * Set to true when onContentClicked emits a share request and reset at the end of
     * onSharingComplete, which returns early while it is false.
     */
    internal var canShare = false

    /**
     * Starts as an empty success rather than loading; loadCategories switches it to Loading before
     * fetching.
     */
    private val _categoryState = MutableStateFlow<Resource<List<CreCategory>>>(Resource.Success(emptyList()))
    val categoryStateFlow: StateFlow<Resource<List<CreCategory>>> = _categoryState

    private val _stickerSharedState = MutableSharedFlow<Boolean>()
    val stickerSharedFlow: SharedFlow<Boolean> = _stickerSharedState

    internal val _contentAndMetadata = MutableSharedFlow<Pair<BobbleContent, ContentMetadata?>>()
    val contentAndMetadataFlow: SharedFlow<Pair<BobbleContent, ContentMetadata?>> = _contentAndMetadata

    private val _headIndex = MutableSharedFlow<Int>()
    val headIndexFlow: SharedFlow<Int> = _headIndex

    /**
     * Pairs an item position with a flag: true when a share starts in onContentClicked, false when
     * onSharingComplete finishes.
     */
    internal val _scrollRequest = MutableSharedFlow<Pair<Int, Boolean>>()
    val scrollRequestFlow: SharedFlow<Pair<Int, Boolean>> = _scrollRequest

    internal val _shareRequest = MutableSharedFlow<ContentSharePojo>()
    val shareRequestFlow: SharedFlow<ContentSharePojo> = _shareRequest

    private val _containerAppState = MutableSharedFlow<String>()
    val containerAppFlow: SharedFlow<String> = _containerAppState

    private val _searchTrigger = MutableSharedFlow<Unit>()
    val searchTriggerFlow: SharedFlow<Unit> = _searchTrigger

    private val _trendingSearches = MutableSharedFlow<List<SearchTrend>>()
    val trendingSearchesFlow: SharedFlow<List<SearchTrend>> = _trendingSearches

    var savedState: Parcelable? = null
    /**
     * Defaults to 1 and is changed by onCategorySelected, a matching deep link category, and
     * performSearch, which points it at the inserted search category.
     */
    var selectedCategoryIndex = 1
        private set

    /** Lazy Presenters and Data Sources **/
    val itemSource by lazy {
        // Null when the config has no item injector, and the presenter then receives null as its
        // item source.
        config.itemInjector?.let { CreItemDataSource(it) }
    }

    /**
     * Built on first access from config and useCaseFactory, so touching it, or the presenter that
     * wraps it, before onCreate fails on the lateinit fields.
     */
    private val contentSource by lazy {
        CreContentDataSource(
            getContentUseCase = useCaseFactory.getContentUseCase(),
            getRecentUseCase = useCaseFactory.getRecentUseCase(),
            searchContentUseCase = useCaseFactory.getSearchUseCase(),
            packageName = config.containerApp,
            locale = sessionId,
            includeCustomHeadDetails = true,
            includeCustomTextDetails = true
        )
    }

    /**
     * Runs in viewModelScope, so its work is cancelled together with the view model.
     */
    val verticalPresenter by lazy { VerticalScrollingPagination(viewModelScope, contentSource, itemSource) }
    val categoryIds by lazy { verticalPresenter.indexList }
    val itemsFlow by lazy { verticalPresenter.itemList }

    // Content metadata holds information like mime-type, otf, head info
    private val _metadataFlow = MutableStateFlow<ContentMetadata?>(null)
    val metadataFlow: StateFlow<ContentMetadata?> = _metadataFlow

    // Metadata applicable for search
    private val _searchMetadataState = MutableStateFlow<ContentMetadata?>(null)
    val searchMetadataFlow: StateFlow<ContentMetadata?> = _searchMetadataState

    private val _genderState = MutableSharedFlow<Gender>()
    val genderFlow: SharedFlow<Gender> = _genderState

    /**
     * Reads metadata from the config, starts error tracking, then loads categories, all inside one
     * coroutine.
     */
    fun onCreate(config: Config, sessionId: String?) {
        if (isCreated) return
        isCreated = true
        this.config = config
        this.useCaseFactory = config.useCaseFactory
        this.sessionId = sessionId

        // Started before the coroutine below, so head changes are observed even while categories
        // are still loading.
        observeHeads()

        viewModelScope.launch {
            val supportedMimeTypes = config.supportedMimeTypes
            val otf = config.otf
            val primaryHead = config.primaryHead
            val secondaryHead = config.secondaryHead
            val contentMetadata = ContentMetadata(
                primaryHead = primaryHead,
                secondaryHead = secondaryHead,
                otf = otf,
                supportedMimeTypes = supportedMimeTypes
            )
            // Publishes the initial metadata before categories load, so item rendering can already
            // see heads, otf and supported mime types.
            _metadataFlow.emit(contentMetadata)

            // A child coroutine, so collecting presenter errors does not block loadCategories
            // below.
            launch {
                verticalPresenter.errors.collect { (categoryId, error, source) ->
                    trackError(categoryId, source, error)
                }
            }

            loadCategories()
        }
    }

    /**
     * Last click or view time per category, shared by onViewMoreClicked and onViewMoreViewed for
     * debouncing.
     */
    private val lastShownTimes = mutableMapOf<CategoryId, Long>()

    /**
     * Recording the click time also suppresses a view event for the same category within the next
     * second.
     */
    fun onViewMoreClicked(mergedItem: ListItem.ViewMoreItem) {
        lastShownTimes[mergedItem.vsCategoryId] = System.currentTimeMillis()
        ContentEventLogger2.logViewMoreClicked(
            mergedItem.vsCategoryId,
            screenName = config.screenName,
            locale = sessionId,
            mergedItem.contentCount,
            enableDebugging = config.isKeyboardView
        )
    }

    fun onViewMoreViewed(mergedItem: ListItem.ViewMoreItem) {
        val lastTime = lastShownTimes[mergedItem.vsCategoryId] ?: 0L
        // Views of the same category within 1000 ms of its last click or view are ignored. For
        // example, clicked at 10_000 and viewed at 10_600 is skipped, while a view at 11_200 is
        // logged. A category with no entry uses 0L, so its first view always passes.
        if (System.currentTimeMillis() - lastTime < 1_000L) return // for debouncing
        lastShownTimes[mergedItem.vsCategoryId] = System.currentTimeMillis()
        ContentEventLogger2.logViewMoreViewed(mergedItem.vsCategoryId, config.screenName, sessionId, config.isKeyboardView)
    }

    /**
     * Order matters: show placeholders, fetch, pick the deep link index, publish the list, then
     * hand pagination states to the presenter.
     */
    private suspend fun loadCategories() {
        _categoryState.value = Resource.Loading()
        val shimmerItems = mutableListOf<ListItem>().apply {
            // Fills the screen with MAX_SKELETON_COUNT, that is 20, empty items as shimmer
            // placeholders until real categories arrive.
            repeat(MAX_SKELETON_COUNT) { add(ListItem.EmptyItem()) }
        }
        verticalPresenter.submitPlaceholders(shimmerItems)
        val responsePojo = useCaseFactory.getCategoryListUseCase().getCategories(config.containerApp.orEmpty(), config.otf, sessionId)
        // An error is logged but does not stop the flow; whatever categoryList holds is still
        // published.
        responsePojo.error?.let { error -> trackError(null, source = "category_list", error = error) }
        val newCategories = responsePojo.categoryList
        // Runs before the success emission so collectors read an up to date selectedCategoryIndex
        // when the list arrives.
        selectDeepLinkCategory(newCategories)
        _categoryState.emit(Resource.Success(newCategories))

        // Each category keeps its own view more flag and limits, while every one shows a header
        // and a load more entry after its first page.
        val categoryStates = newCategories.map {
            CategoryState(
                categoryId = it.id.toVSCategoryId(),
                categoryItem = it,
                isViewMoreEnabled = it.enableViewMore,
                initialLimit = it.initialLimit,
                paginationLimit = it.paginationLimit,
                isShowLoadMoreAfterFirstPage = true,
                isIncludeHeader = true
            )
        }

        verticalPresenter.submitCategoryList(categoryStates)
    }

    fun onCategorySelected(index: Int, categoryFlow: ViewFlow) {
        selectedCategoryIndex = index
        trackCategorySelected(index, categoryFlow)
    }

    private fun trackCategorySelected(index: Int, categoryFlow: ViewFlow) {
        // Logs only when the list is loaded and the index exists; an index past the end returns
        // without logging.
        val state = _categoryState.value
        if (state is Resource.Success) {
            val category = state.data.getOrNull(index) ?: return
            ContentEventLogger2.logContentCategoryViewed(
                vsCategoryId = category.id.toVSCategoryId(), config.screenName,
                sessionId, config.otf, categoryFlow, enableDebugging = config.isKeyboardView
            )
        }
    }

    internal fun trackError(categoryId: CategoryId?, source: String, error: Throwable?) {
        ContentEventLogger2.logContentError(categoryId, config.screenName, sessionId, config.isKeyboardView, source, error)
    }

    /**
     * Removes the category both from the published list and from the presenter, matching by id;
     * nothing happens unless the list is loaded.
     */
    fun collapseCategory(category: CreCategory) = viewModelScope.launch {
        val state = _categoryState.value
        if (state is Resource.Success) {
            _categoryState.emit(Resource.Success(state.data.filter { it.id != category.id }))
            verticalPresenter.removeCategory(category)
        }
    }

    fun switchToHeadEnabledContent() = viewModelScope.launch {
        // A result of -1 means no content item supports a head, and then no head index is emitted.
        val headSupportedContentIndex = verticalPresenter.indexOf(HeadSupportedFilter)
        if (LogKeeper.enabled) {
            LogKeeper.addLog(
                LogKeeper.Log("ContentViewModel", "headSupportedContentIndex: $headSupportedContentIndex", null)
            )
        }
        if (headSupportedContentIndex != -1) _headIndex.emit(headSupportedContentIndex)
    }

    /**
     * Opens the preview only when the bottom sheet is enabled, the tap is single and no share
     * listener exists. For example, a double tap with the bottom sheet enabled still goes to the
     * share path.
     */
    fun onContentClicked(content: BobbleContent, contentMetadata: ContentMetadata?, isDoubleTap: Boolean, isContentShareListenerNull: Boolean) = viewModelScope.launch {
        if (config.enableBottomSheet && !isDoubleTap && isContentShareListenerNull) {
            _contentAndMetadata.emit(content to contentMetadata)
        } else {
            _shareRequest.emit(ContentSharePojo(content, contentMetadata, isDoubleTap))
            // Set after the share request is emitted; onSharingComplete acts only while this is
            // true.
            canShare = true
            val index = verticalPresenter.getItemPosition(content)
            _scrollRequest.emit(index to true)
        }
    }

    /**
     * Keeps the current selection when there is no deep link, no category id in it, or no category
     * with that id in the list.
     */
    private fun selectDeepLinkCategory(categoryList: List<CreCategory>) {
        config.deepLink?.let { deepLink ->
            val category = deepLink.contentCoreCategoryId ?: return@let
            val index = categoryList.indexOfFirst { it.id == category }
            selectedCategoryIndex = if (index >= 0) index else selectedCategoryIndex
        }
    }

    /**
     * Completes a share started by onContentClicked: a success either saves or shares the output,
     * a GIF failure reports the container app, and the item is then told to leave its sharing
     * state.
     */
    suspend fun onSharingComplete(
        request: ContentSharePojo,
        contentShareListener: CreContentShareListener?,
        bobbleContentOutputResult: Result<BobbleContentOutput>
    ) {
        if (!canShare) return
        bobbleContentOutputResult.onSuccess { output ->
            if (request.isDoubleTap) {
                saveToGallery(output)
            } else {
                shareUri(output, contentShareListener)
            }
        }
        bobbleContentOutputResult.onFailure { error ->
            if (error is GifNotSupportedException) {
                val containerApp = config.containerApp ?: return
                _containerAppState.emit(containerApp)
            }
            BLog.printStackTrace(error)
        }
        // Reset so a second completion for the same request is ignored by the guard at the top.
        canShare = false
        val index = verticalPresenter.getItemPosition(request.content)
        _scrollRequest.emit(index to false)
    }

    private suspend fun saveToGallery(contentOutput: BobbleContentOutput) {
        // The save runs on the IO dispatcher; its boolean result decides which sticker shared
        // event is emitted.
        val res = withContext(Dispatchers.IO) { saveToGalleryCoroutine(contentOutput) }
        if (res) {
            notifyStickerShared(contentOutput.sourceContent)
            _stickerSharedState.emit(true)
        } else {
            _stickerSharedState.emit(false)
        }
    }

    /**
     * Returns silently when the output has no URI or there is no listener, so neither the listener
     * nor the shared notification fires.
     */
    private suspend fun shareUri(contentOutput: BobbleContentOutput, contentShareListener: CreContentShareListener?) {
        val contentUri = contentOutput.shareUri ?: return
        if (contentShareListener == null) return

        val content = contentOutput.sourceContent

        val text = getShareTexts(content)
        val mimeType = contentOutput.mimeType
        // Sends text only when the content allows text in the keyboard, some text exists, and
        // shouldShareTextWithContent agrees; one entry is then picked at random and a link share
        // is reported.
        if (!content.enableShareTextInKeyboard || text.isNullOrEmpty()) {
            contentShareListener.onStickerShare(contentUri, mimeType, null)
        } else {
            val shouldShareText = shouldShareTextWithContent(content)
            val shareText = if (shouldShareText) {
                notifyLinkShared()
                text.randomOrNull()
            } else {
                null
            }
            contentShareListener.onStickerShare(contentUri, mimeType, shareText)
        }
        // Reported whether or not text was attached.
        notifyStickerShared(content)
    }

    /**
     * Does nothing when the core SDK has no head module. Otherwise each gender's head change
     * stream is mapped to that gender and merged into one stream of gender events.
     */
    private fun observeHeads() {
        BobbleCoreSDK.getModule(HeadModule::class.java)?.apply {
            val male = headManager.getCurrentHeadChangeListener(Gender.MALE.value).asFlow().map { Gender.MALE }
            val female = headManager.getCurrentHeadChangeListener(Gender.FEMALE.value).asFlow().map { Gender.FEMALE }
            val unisex = headManager.getCurrentHeadChangeListener(Gender.UNISEX.value).asFlow().map { Gender.UNISEX }
            viewModelScope.launch {
                merge(male, female, unisex).collect { _genderState.emit(it) }
            }
        }
    }

    /**
     * Builds the metadata again from config otf and mime types, so an otf set earlier through
     * updateOtf is replaced by config.otf.
     */
    fun updateHeadContentMetaData(primaryHead: BobbleHead?, secondaryHead: BobbleHead?) = viewModelScope.launch {
        val contentMetadata = ContentMetadata(
            primaryHead = primaryHead,
            secondaryHead = secondaryHead,
            otf = config.otf,
            supportedMimeTypes = config.supportedMimeTypes
        )
        _metadataFlow.emit(contentMetadata)
    }

    fun updateOtf(otf: String?) = viewModelScope.launch {
        // Starts from the current metadata, or a default one when none exists yet, and changes
        // only otf.
        val contentMetadata = metadataFlow.value?.let { ContentMetadata(it) } ?: ContentMetadata()
        contentMetadata.otf = otf
        _metadataFlow.emit(contentMetadata)
    }

    // search
    fun performSearch(searchString: String) = viewModelScope.launch {
        // Needs a loaded category list, otherwise nothing happens. The new search category is
        // placed right after the recent category, or first when there is none.
        val currentList = (_categoryState.value as? Resource.Success)?.data?.toMutableList() ?: return@launch

        // Delete existing search item
        val iterator = currentList.iterator()
        // Removes every earlier query category from both the list and the presenter, so at most
        // one search category is left.
        while (iterator.hasNext()) {
            val category = iterator.next()
            if (category is QueryCategory) {
                verticalPresenter.removeCategory(category)
                iterator.remove()
            }
        }

        // Compute insertion index
        val recentIndex = currentList.indexOfFirst { it is RecentCategory }
        // For example, with a list of Recent, A, B, the recent index is 0, so the search goes to
        // index 1; without a recent category it goes to 0.
        val insertIndex = if (recentIndex != -1) recentIndex + 1 else 0

        // Add search item; without one the list still drops the old search, as the presenter did.
        val searchCategory = config.useCaseFactory.getSearchCategoryUseCase().getSearchCategory(searchString)
            ?: return@launch _categoryState.emit(Resource.Success(currentList))
        // The index is computed after the old search was removed, so it matches the positions used
        // by the presenter below.
        currentList.add(insertIndex, searchCategory)

        val categoryState = CategoryState(
            categoryId = searchCategory.id.toVSCategoryId(),
            categoryItem = searchCategory,
            isViewMoreEnabled = searchCategory.enableViewMore,
            initialLimit = searchCategory.initialLimit,
            paginationLimit = searchCategory.paginationLimit,
            isShowLoadMoreAfterFirstPage = true,
            isIncludeHeader = true
        )
        verticalPresenter.insertCategory(categoryState, insertIndex)

        // Search metadata is a derived copy whose otf holds the search string, so searching does
        // not change the main metadata.
        updateSearchMetadata(searchString)
        selectedCategoryIndex = insertIndex
        _categoryState.emit(Resource.Success(currentList))
    }

    /**
     * Emits null when no main metadata has been published yet.
     */
    private suspend fun updateSearchMetadata(searchString: String) {
        val metadata = _metadataFlow.value?.let { ContentMetadata(it) }
        metadata?.otf = searchString
        _searchMetadataState.emit(metadata)
    }

    /**
     * Emits the search trigger first, so the UI reacts before the trending list of up to 20
     * entries is fetched.
     */
    fun onInitiateSearch() = viewModelScope.launch {
        _searchTrigger.emit(Unit)
        val trendingSearches = useCaseFactory.getTrendingSearchUseCase().getTrendingSearches(
            packageName = config.containerApp.orEmpty(),
            locale = sessionId.orEmpty(),
            limit = 20
        )
        _trendingSearches.emit(trendingSearches)
    }

    companion object {
        private const val MAX_SKELETON_COUNT = 20
    }

    lateinit var genderState: MutableStateFlow<Gender>

    // Matches only content items whose content supports a head
    object HeadSupportedFilter : (ListItem) -> Boolean {
        // Used by switchToHeadEnabledContent through the presenter's indexOf to find the first
        // head supporting content item.
        override fun invoke(listItem: ListItem): Boolean {
            if (listItem !is ListItem.ContentItem) return false
            val content = listItem.item
            if (content !is BobbleContent) {
                return false
            }
            return content.isHeadSupported
        }
    }

    /**
     * Collects three head flows, each in its own coroutine, and asks the item source to refresh
     * whenever any of them emits.
     */
    inner class SetupHeadListenerCoroutine(
        private val firstHead: Flow<Pair<Gender, Long>>,
        private val secondHead: Flow<Pair<Gender, Long>>,
        private val thirdHead: Flow<Pair<Gender, Long>>,
    ) {

        /**
         * Launches three independent collectors, so a slow or suspended flow does not delay the
         * other two.
         */
        fun start(scope: CoroutineScope) {
            scope.launch {
                firstHead.collect(FirstHeadCollector())
            }
            scope.launch {
                secondHead.collect(SecondHeadEmitter())
            }
            scope.launch {
                thirdHead.collect(ThirdHeadEmitter())
            }
        }

        inner class FirstHeadCollector : FlowCollector<Pair<Gender, Long>> {
            override suspend fun emit(value: Pair<Gender, Long>) {
                itemSource?.refreshCallback?.onRefresh()
            }
        }

        inner class SecondHeadEmitter : FlowCollector<Pair<Gender, Long>> {
            override suspend fun emit(value: Pair<Gender, Long>) {
                // Only the second head's collector emits a gender, always FEMALE, before
                // refreshing.
                genderState.emit(Gender.FEMALE)
                itemSource?.refreshCallback?.onRefresh()
            }
        }

        inner class ThirdHeadEmitter : FlowCollector<Pair<Gender, Long>> {
            override suspend fun emit(value: Pair<Gender, Long>) {
                itemSource?.refreshCallback?.onRefresh()
            }
        }

    }
}
