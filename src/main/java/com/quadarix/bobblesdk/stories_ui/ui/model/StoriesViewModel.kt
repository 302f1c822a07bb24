/*
 * Acts as the ViewModel behind the stories screens. It reads launch extras from an Intent, picks a
 * load path by the stored source ordinal, and publishes results through state and shared flows
 * that the UI collects. Fetched stories pile up in listOfStories, and currentStoryIndex points
 * into it; loadStory, the next/previous calls, resumeStory, close and openDeepLink all read the
 * two together. readIntentExtras has to run first, because it sets source, storyId and intent and
 * then starts loadStories. Search lookups merge locally saved keywords with remote ones, and the
 * share and download calls turn rendered output into share intents, text or deep-link downloads
 * while logging events.
 */
package com.quadarix.bobblesdk.stories_ui.ui.model

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.stories.BobbleStory
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController.Source
import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.content_core.sdk.BobbleContentOutput
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSource
import com.quadarix.bobblesdk.core.deeplink.DeepLinkHandleSourceType
import com.quadarix.bobblesdk.core.deeplink.DeepLinkSourcePlacement
import com.quadarix.bobblesdk.core.story_ads.AdsServiceInstanceCallbacks
import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionsStoryInterface
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.bobblesdk.stories.data.datastore.BobbleStoriesDataStore
import com.quadarix.bobblesdk.stories.data.model.api.Trends
import com.quadarix.bobblesdk.stories.data.pojo.BaseBobbleAdStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.data.room.SearchSuggestions
import com.quadarix.bobblesdk.stories.events.StoryEvents
import com.quadarix.bobblesdk.stories_ui.domain.data.ShareIntentFactory
import com.quadarix.bobblesdk.stories_ui.domain.data.StoriesRepositoryImpl
import com.quadarix.bobblesdk.stories_ui.domain.data.StoryStatus
import com.quadarix.bobblesdk.stories_ui.domain.enums.ContentState
import com.quadarix.bobblesdk.stories_ui.domain.enums.DataState
import com.quadarix.bobblesdk.stories_ui.domain.enums.SavedStory
import com.quadarix.bobblesdk.stories_ui.domain.interfaces.StoryRepository
import com.quadarix.bobblesdk.stories_ui.R.string as StoriesStringRes
import com.quadarix.bobblesdk.stories_ui.singletons.StoriesDownloadManager
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoriesUtil
import com.quadarix.bobblesdk.stories_ui.ui.activity.isPackageInstalled
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment
import com.quadarix.bobblesdk.stories_ui.ui.stories.StoriesAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

internal class StoriesViewModel : ViewModel() {

    /**
     * After readIntentExtras this is never null: a missing extra gives -1. startStories then
     * replaces it with the id of the story it actually opens.
     */
    private var storyId: Int? = null
    private var isFromKeyboard: Boolean = false
    /**
     * Passed into every StoryEvents call as the screen the event came from.
     */
    internal var screenName: String? = null
    private var isFromIcon: Boolean = false
    /**
     * Kept so that later paging calls can reread the "searchString" extra, and so that onCleared
     * can hand the same intent back to the keyboard.
     */
    private var intent: Intent? = null
    /**
     * Ordinal of Source. It picks the branch in loadStories, resumeStory and logStoryViewedEvent,
     * and it picks the deep-link placement in openDeepLink.
     */
    private var source: Int? = null
    private var deeplinkSource: String? = null
    private var notificationText: String? = null
    /**
     * Emitted by loadStories in the SHARE branch only while shareAllowed is true.
     */
    private var storySharePayload: ElviZoUiModel? = null
    /**
     * Set only by shareStory. In share(), false lets ContentStory and VerticalStory build intents,
     * and true lets only ElviZo do so.
     */
    private var shareAllowed = false

    /**
     * Supplied by the UI through setCurrentStory; startStoryDownload exports it only when it is a
     * VerticalStory.
     */
    private var currentStory: Story? = null
    /**
     * While true, resumeStory returns without re-emitting anything.
     */
    private var isPaused = false
    private var renderingContext: ContentRenderingContext? = null
    /**
     * Paging cursor taken from the second element of the repository's pair. A null cursor asks for
     * the first page, which is why loadSearchResults passes null and then overwrites this.
     */
    private var pageCursor: String? = null
    private var trendingSearches: List<Trends>? = null


    /**
     * State for the single-story viewer. It stays EmptyState until a story is loaded, shared or
     * fetched by id.
     */
    private val _storyState: MutableStateFlow<DataState<Story>> =
        MutableStateFlow(DataState.EmptyState())
    val storyState: StateFlow<DataState<Story>> = _storyState

    /**
     * Upcoming BobbleStory objects for the UI to prefetch. With no replay and no buffer, a value
     * emitted while nobody collects is lost, and emit suspends until the current collectors take
     * the value.
     */
    private val _bobbleStoryFlow =
        MutableSharedFlow<BobbleStory>()
    val bobbleStoryFlow: SharedFlow<BobbleStory> = _bobbleStoryFlow

    private val _storyStatus =
        MutableSharedFlow<StoryStatus>()
    val storyStatus: SharedFlow<StoryStatus> = _storyStatus

    internal val _shareIntentFlow =
        MutableSharedFlow<Intent>()
    val shareIntent: SharedFlow<Intent> = _shareIntentFlow

    /**
     * State for the list screens. The first page or a search result arrives as
     * ContentState.StoryContent, and later pages arrive as ContentState.StoryPreview holding only
     * the new items.
     */
    private val _storiesList: MutableStateFlow<DataState<List<Story>>> =
        MutableStateFlow(DataState.EmptyState())
    val storiesList: StateFlow<DataState<List<Story>>> = _storiesList

    /**
     * Null means not loaded yet or storage permission denied. loadDownloadedStories reads from
     * disk only while the value is null.
     */
    private val _downloadedStories: MutableStateFlow<List<SavedStory>?> =
        MutableStateFlow(null)
    val downloadedStories: StateFlow<List<SavedStory>?> = _downloadedStories

    private val _searchResults: MutableStateFlow<DataState<List<Trends>>> =
        MutableStateFlow(DataState.EmptyState())
    val searchResults: StateFlow<DataState<List<Trends>>> = _searchResults

    /**
     * Backed by a StateFlow, so once true it stays true and repeated setHeadCreation calls add
     * nothing new for collectors.
     */
    private val _headCreation: MutableStateFlow<Boolean> =
        MutableStateFlow(false)
    val headCreation: SharedFlow<Boolean> = _headCreation

    /**
     * Gets the raw output string whenever share() cannot build a share intent.
     */
    internal var _textToShare =
        MutableSharedFlow<String>()
    var textToShare: SharedFlow<String> = _textToShare
        private set

    /**
     * -1 until the first loadStory. Every reader that indexes listOfStories with it needs a story
     * to have been loaded.
     */
    private var currentStoryIndex = -1
    /**
     * Each fetched page, shared story and search result is appended here. Nothing in this class
     * removes entries.
     */
    private var listOfStories = ArrayList<Story>()
    private var searchQuery = ""

    /**
     * Last status sent through emitStoryStatus: total count, current index and progress.
     */
    private var currentStoryStatus: StoryStatus = StoryStatus(0, 0, 0)

    private val pageSize: Int = 10

    private var isStoryLoading = false

    /**
     * Built from the core SDK config and bound to viewModelScope, so its work ends with the
     * ViewModel. It is null when the config has no such interface, and every use here is
     * null-safe.
     */
    private val smartSuggestionsStoryInterface = BobbleCoreSDK.config.smartSuggestionsCoreConfig
        ?.smartSuggestionsStoryInterface?.invoke(viewModelScope)

    /**
     * The repository gets the same ads interface instance, so initAds and onDestroy act on what
     * the repository uses.
     */
    private val storyRepository: StoryRepository =
        StoriesRepositoryImpl(smartSuggestionsStoryInterface)

    /**
     * Appends the batch, then looks for the ContentStory whose bobbleStory.id equals storyId,
     * falling back to index 0. Example: three stories with storyId 42 on the second gives index 1,
     * and no match gives 0. loadStory indexes listOfStories, which lines up with list positions
     * only when this is the first batch added. For an empty list getOrNull yields null, so storyId
     * becomes null and no story loads.
     */
    private suspend fun startStories(list: List<Story>) {
        listOfStories.addAll(list)
        val index = list.indices.firstOrNull {
            val item = list[it]
            item is Story.ContentStory && storyId != null && item.bobbleStory.id == storyId
        } ?: 0
        storyId = list.getOrNull(index)?.id
        storyId?.let {
            loadStory(index)
        }
    }

    /**
     * The direction label comes from the step relative to currentStoryIndex. From 2 to 3 the label
     * is "next", from 2 to 1 it is "previous", and any jump gives "". The first load goes from -1
     * to 0, which also counts as "next".
     */
    private suspend fun loadStory(index: Int, isManualClicked: Boolean = false) {
        isStoryLoading = true
        val story = listOfStories[index]
        val storyShown = when (index - currentStoryIndex) {
            1 -> {
                "next"
            }
            -1 -> {
                "previous"
            }
            else -> {
                ""
            }
        }
        // The neighbours are null at the ends of the list, for example no previous story at index
        // 0. They are passed to the view event as they are.
        val previousStory = if (index - 1 >= 0) listOfStories[index - 1] else null
        val nextStory = if (listOfStories.getOrNull(index + 1) == null) null else listOfStories[index + 1]
        // The following story is handed to the prefetch flow before the current one is emitted, so
        // its media can start loading while this one shows.
        cacheNextStory(nextStory)
        _storyState.emit(DataState.ValueState(story))
        // The index changes only after the new state is emitted, so the "next"/"previous" label
        // above was computed against the old index.
        currentStoryIndex = index
        // Only ContentStory ids are stored as viewed, but the last-viewed time is stamped for
        // every kind of story.
        if(story is Story.ContentStory){
            BobbleStoriesDataStore.addStoryViewed(story.bobbleStory.id)
        }
        BobbleStoriesDataStore.setLastViewedTime(System.currentTimeMillis())
        // The flag argument is 0 for an ad story that is not a VideoStory and 1 for everything
        // else; the same rule is used in logStoryViewed and the share events.
        StoryEvents.logStoryViewed(
            isFromIcon, isFromKeyboard, isManualClicked, storyShown, screenName, story, previousStory, nextStory, storyId ?: 0,
            if (story is Story.ContentStory && story.bobbleStory is BaseBobbleAdStory
                && story.bobbleStory !is VideoStory
            ) 0 else 1,
            null,
            1,
            0
        )
    }

    /**
     * Picks one load path from source and returns the launched Job. SEARCH and SEARCH_RESULTS fall
     * through every branch here, because readIntentExtras starts loadSearchResults for them
     * instead.
     */
    fun loadStories(): Job {
        return viewModelScope.launch {
            // Vertical feed: the list is reset to EmptyState, the story named by storyId is
            // fetched, then the first page. On success the fetched story goes in front of the
            // page. A failed id lookup only drops that lead story, while a failed page emits
            // ErrorState.
            if (source == Source.VERTICAL_STORIES.ordinal) {
                _storiesList.emit(DataState.EmptyState())
                var sharedStory: Story? = null
                storyId?.let { id ->
                    storyRepository.getStoryById(id)
                        .onSuccess { sharedStory = it }
                        .onFailure { sharedStory = null }
                }
                storyRepository.getListOfVerticalStories(
                    pageCursor,
                    pageSize,
                    intent?.getStringExtra("searchString")
                ).onSuccess {
                    val stories = ArrayList<Story>()
                    sharedStory?.let { story -> stories.add(story) }
                    stories.addAll(it.first)
                    _storiesList.emit(ContentState.StoryContent(stories))
                    pageCursor = it.second
                    listOfStories.addAll(stories)
                }.onFailure {
                    _storiesList.emit(DataState.ErrorState(it))
                }
            } else if (source == Source.VERTICAL_STORY_AD.ordinal) {
                _storiesList.emit(DataState.EmptyState())
                var adStory: Story? = null
                storyId?.let { id ->
                    storyRepository.fetchStoryById(id, deeplinkSource)
                        .onSuccess { adStory = it }
                        .onFailure { adStory = null }
                }
                storyRepository.getListOfVerticalStories(
                    pageCursor,
                    pageSize,
                    intent?.getStringExtra("searchString")
                ).onSuccess {
                    val stories = ArrayList<Story>()
                    adStory?.let { story -> stories.add(story) }
                    stories.addAll(it.first)
                    _storiesList.emit(ContentState.StoryContent(stories))
                    pageCursor = it.second
                    listOfStories.addAll(stories)
                }.onFailure {
                    _storiesList.emit(DataState.ErrorState(it))
                }
            } else if (source == Source.SHARE.ordinal) {
                if (shareAllowed) {
                    storySharePayload?.let {
                        _storyState.emit(DataState.SuccessState(it.story))
                    }
                } else {
                    storyId?.let { id ->
                        storyRepository.getStoryById(id)
                            .onSuccess { _storyState.emit(DataState.SuccessState(it)) }
                            .onFailure { }
                    }
                }
            } else if (source != Source.SEARCH.ordinal && source != Source.SEARCH_RESULTS.ordinal) {
                _storyState.emit(DataState.EmptyState())
                storyRepository.fetchStoriesWithoutAds()
                    .onSuccess {
                        emitStoryStatus(StoryStatus(it.size, 0, 0))
                        startStories(it)
                    }.onFailure {
                        _storyState.emit(DataState.ErrorState(it))
                    }
            }
        }
    }

    /**
     * Fetches the page after pageCursor. An empty page emits nothing and keeps the cursor, so
     * calling this at the end of the feed has no effect. A failure replaces the list state with
     * ErrorState.
     */
    fun loadNewStories() {
        viewModelScope.launch {
            storyRepository.getListOfVerticalStories(
                pageCursor,
                pageSize,
                intent?.getStringExtra("searchString")
            ).onSuccess {
                if (it.first.size > 0) {
                    _storiesList.emit(ContentState.StoryPreview(it.first))
                    pageCursor = it.second
                    listOfStories.addAll(it.first)
                }
            }.onFailure {
                _storiesList.emit(DataState.ErrorState(it))
            }
        }
    }

    /**
     * Runs at most once per non-null result. Images come first and videos after them, so
     * numberOfStories, set to the image count, is also the position of the first video in the
     * emitted list.
     */
    fun loadDownloadedStories() {
        if (_downloadedStories.value == null) {
            viewModelScope.launch {
                val images = StoriesUtil().getDownloadedImageBobbleStories()
                    .map {
                        SavedStory(StoriesAdapter.IMAGE_TYPE, it)
                    }
                val videos = StoriesUtil().getDownloadedVideoBobbleStories()
                    .map {
                        SavedStory(StoriesAdapter.VIDEO_TYPE, it)
                    }
                SavedStoriesFragment.numberOfStories = images.size
                _downloadedStories.emit(images + videos)
            }
        }
    }

    /**
     * A null trend searches with an empty query. The cursor is passed as null, so paging restarts,
     * and the returned cursor then drives loadNewStories for this query. The page is emitted alone
     * but also appended to listOfStories.
     */
    fun loadSearchResults(trend: Trends?) {
        searchQuery = trend?.keyword ?: ""
        viewModelScope.launch {
            _storiesList.emit(DataState.EmptyState())
            storyRepository.getListOfVerticalStories(null, pageSize, searchQuery)
                .onSuccess { storiesData ->
                    trend?.keyword?.let {
                        // Resolves to the private String overload, which asks the repository for
                        // suggestions for this keyword; its result is not used here.
                        launch { loadSearchResults(it) }
                    }
                    _storiesList.emit(ContentState.StoryContent(storiesData.first))
                    pageCursor = storiesData.second
                    listOfStories.addAll(storiesData.first)
                    // A null trend gives type 1 through the default, so it is logged the same way
                    // as a trending keyword.
                    StoryEvents.logSearchResultsSuccess(
                        screenName,
                        trend?.keyword,
                        (trend?.type ?: 1) == 1
                    )
                }.onFailure {
                    _storiesList.emit(DataState.ErrorState(it))
                }
        }
    }

    /**
     * Reads saved searches and trending keywords concurrently; awaitAll waits for both before
     * merging. Saved entries are tagged type 0 and trending ones type 1.
     */
    fun loadTrendingSearches() {
        viewModelScope.launch {
            var recentSearches: List<SearchSuggestions>? = null
            var trends: List<Trends>? = null
            val data = ArrayList<Trends>()
            listOf(
                async {
                    recentSearches = loadTrendingCache()
                },
                async {
                    trends = loadTrendingRemote()
                }
            ).awaitAll()
            // recent searches first, trending ones only fill up to five entries
            if ((recentSearches?.size ?: 0) > 0) {
                recentSearches?.forEach { data.add(Trends(0, it.keyword)) }
            }
            // The whole trending list is appended whenever fewer than five saved entries exist.
            // With three saved searches every trending keyword is added, not just two; with five
            // or more, none are.
            if (data.size < 5) {
                if ((trends?.size ?: 0) > 0) {
                    trends?.forEach { data.add(Trends(1, it.keyword)) }
                }
            }
            // distinctBy keeps the first entry with a given keyword, so a keyword found in both
            // sources keeps its saved type 0.
            val trendingItems = data.distinctBy {
                it.keyword
            }
            if (trendingItems.isEmpty()) {
                // An empty merge becomes an ErrorState carrying a bare Throwable, which the UI
                // receives as its failure signal.
                _searchResults.emit(DataState.ErrorState(Throwable()))
            } else {
                _searchResults.emit(DataState.ValueState(trendingItems))
                setTrendingSearches(trendingItems)
            }
        }
    }

    /**
     * Same merge as loadTrendingSearches, with the typed text as the query for both sources. The
     * query is also stored so logSearchFailed and getSearchQuery report it. The result is not kept
     * as trending searches.
     */
    fun loadSearches(text: String) {
        this@StoriesViewModel.searchQuery = text
        viewModelScope.launch {
            var recentSearches: List<SearchSuggestions>? = null
            var suggestions: List<Trends>? = null
            val data = ArrayList<Trends>()
            listOf(
                async {
                    recentSearches = loadSearchesCache(text)
                },
                async {
                    suggestions = loadSearchesRemote(text)
                }
            ).awaitAll()
            // saved searches first, suggestions only fill up to five entries
            if ((recentSearches?.size ?: 0) > 0) {
                recentSearches?.forEach { data.add(Trends(0, it.keyword)) }
            }
            if (data.size < 5) {
                if ((suggestions?.size ?: 0) > 0) {
                    suggestions?.forEach { data.add(Trends(1, it.keyword)) }
                }
            }
            val trendingItems = data.distinctBy {
                it.keyword
            }
            if (trendingItems.isNotEmpty()) {
                _searchResults.emit(
                    DataState.ValueState(
                        trendingItems
                    )
                )
            } else {
                _searchResults.emit(DataState.ErrorState(Throwable()))
            }
        }
    }

    /**
     * Caches the status before emitting. The shared flow has no replay, so a collector that
     * subscribes later does not see earlier statuses.
     */
    private suspend fun emitStoryStatus(status: StoryStatus) {
        currentStoryStatus = status
        _storyStatus.emit(status)
    }

    fun logShareScreenLandedEvent(story: Story) {
        viewModelScope.launch {
            StoryEvents.logShareIconClicked(
                isFromIcon,
                isFromKeyboard,
                screenName,
                story,
                storyId ?: 0,
                null
            )
        }
    }

    fun logStoryActionClicked(story: Story, actionTitle: String, actionId: String?) {
        if (story is Story.VerticalStory) {
            viewModelScope.launch {
                StoryEvents.logStoryActionClicked(
                    isFromIcon, isFromKeyboard, screenName, story, actionTitle, actionId
                )
            }
        }
    }

    fun logSearchFailed() {
        viewModelScope.launch {
            StoryEvents.logSearchResultsFailure(screenName, searchQuery)
        }
    }

    /**
     * Positions at or past the list size are ignored, and only VerticalStory items are logged. The
     * flag argument follows the same ad/video rule as loadStory.
     */
    fun logStoryViewed(position: Int) {
        if (position < listOfStories.size) {
            val story = listOfStories[position]
            if (story is Story.VerticalStory) {
                viewModelScope.launch {
                    StoryEvents.logStoryViewed(
                        isFromIcon, isFromKeyboard, true, null, screenName,
                        listOfStories[position],
                        null,
                        null,
                        storyId ?: 0,
                        if (story.bobbleStory is BaseBobbleAdStory
                            && story.bobbleStory !is VideoStory
                        ) 0 else 1,
                        position,
                        0,
                        0
                    )
                }
            }
        }
    }

    private fun logNotificationClicked(): Job {
        return viewModelScope.launch {
            StoryEvents.logSOTDNotificationClicked(storyId, notificationText)
        }
    }

    /**
     * Saved-stories screens log only the screen name. Search screens log the given list as a JSON
     * array built by logStoriesViewed; other sources log nothing.
     */
    fun logStoryViewedEvent(storiesList: List<Story>?) {
        if (source == Source.SAVED_STORIES.ordinal) {
            viewModelScope.launch {
                StoryEvents.logStoryViewedEvent(screenName)
            }
        }
        if (source == Source.SEARCH.ordinal || source == Source.SEARCH_RESULTS.ordinal) {
            viewModelScope.launch {
                logStoriesViewed(storiesList)
            }
        }
    }

    /**
     * Tells the ads interface to destroy itself, then resets ads on the repository. The safe cast
     * skips the reset for any other StoryRepository implementation.
     */
    fun onDestroy() {
        smartSuggestionsStoryInterface?.invoke(AdsServiceInstanceCallbacks.DESTROY)
        (storyRepository as? StoriesRepositoryImpl)?.resetAds()
    }

    /**
     * Setting null both shows the denied state and makes the next loadDownloadedStories read from
     * disk again.
     */
    fun storagePermissionDenied() {
        viewModelScope.launch {
            _downloadedStories.emit(null)
        }
    }

    /**
     * A failed export turns into a null output that is still passed on. The story is passed
     * explicitly so openDeepLink does not index listOfStories.
     */
    fun startStoryDownload() {
        viewModelScope.launch {
            val story = currentStory
            if (story !is Story.VerticalStory) return@launch
            val output = renderingContext?.export(story.bobbleStory)?.getOrNull()
            openDeepLink(output, currentStory)
        }
    }

    /**
     * Must run before any loading: it fills source, storyId, intent and the logging fields. A
     * non-empty "searchString" starts a search for that keyword before loadStories runs, and a
     * notification launch is logged first.
     */
    fun readIntentExtras(intent: Intent) {
        this.intent = intent
        val source = intent.getIntExtra("source", Source.OTHERS.ordinal)
        this.isFromIcon = source == Source.ICON.ordinal
        this.isFromKeyboard = intent.getBooleanExtra("isFromKeyboard", false)
        screenName = intent.getStringExtra("screenName")
        storyId = intent.getIntExtra("storyId", -1)
        this.source = intent.getIntExtra("source", Source.ICON.ordinal)
        this.notificationText = intent.getStringExtra("notification_text")
        this.deeplinkSource = intent.getStringExtra("deeplink_source")
        if (!intent.getStringExtra("searchString").isNullOrEmpty()) {
            searchQuery = intent.getStringExtra("searchString") ?: ""
            loadSearchResults(Trends(1, searchQuery))
        }
        if (this.source == Source.NOTIFICATION.ordinal)
            logNotificationClicked()
        loadStories()
    }

    /**
     * When the screen was opened from the keyboard, the original launch intent is sent back so the
     * keyboard reopens after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        if (isFromKeyboard) {
            intent?.let { BobbleCoreSDK.appController.sendOpenKeyboardIntent(it) }
        }
    }

    fun initAds() {
        smartSuggestionsStoryInterface?.invoke(AdsServiceInstanceCallbacks.INIT)
    }

    /**
     * Redraws after a pause. List-style sources re-emit the whole accumulated list, and the others
     * re-emit the current story, but only once an index has been set.
     */
    fun resumeStory(): Job {
        return viewModelScope.launch {
            if (isPaused)
                return@launch
            if (source == Source.VERTICAL_STORIES.ordinal
                || source == Source.SEARCH.ordinal
                || source == Source.SEARCH_RESULTS.ordinal
                || source == Source.VERTICAL_STORY_AD.ordinal
            ) {
                if (listOfStories.isNotEmpty())
                    _storiesList.emit(
                        ContentState.StoryContent(listOfStories)
                    )
            } else {
                if (listOfStories.isNotEmpty() && currentStoryIndex >= 0)
                    _storyState.emit(
                        DataState.ValueState(
                            listOfStories[currentStoryIndex]
                        )
                    )
            }
        }
    }

    fun setStorySharePayload(storySharePayload: ElviZoUiModel) {
        this.storySharePayload = storySharePayload
    }

    fun setCurrentStory(story: Story?) {
        currentStory = story
    }

    fun setPaused(paused: Boolean) {
        isPaused = paused
    }

    fun setHeadCreation() {
        viewModelScope.launch {
            _headCreation.emit(true)
        }
    }

    fun setRenderingContext(context: ContentRenderingContext?) {
        renderingContext = context
    }

    fun setTrendingSearches(result: List<Trends>?) {
        trendingSearches = result
    }

    fun setPageCursor(sharedTrendingSearchesPageCursor: String?) {
        pageCursor = sharedTrendingSearchesPageCursor
    }

    /**
     * Acts only when storyState holds a SuccessState, set by shareStory or the SHARE branch of
     * loadStories; a ValueState from normal playback does nothing. An intent is built when content
     * exists and output is "more" or an installed package; otherwise the output string, or "" for
     * null, goes to textToShare.
     */
    fun share(output: String?, content: BobbleContentOutput?) {
        val context = BobbleCoreSDK.applicationContext
        viewModelScope.launch {
            val currentStory = storyState.value
            if (currentStory is DataState.SuccessState) {
                val bobbleStoryInstance = currentStory.data
                if (bobbleStoryInstance is Story.ContentStory || bobbleStoryInstance is Story.VerticalStory || bobbleStoryInstance is Story.ElviZo) {
                    if (content != null && !output.isNullOrEmpty()
                        && (output == "more" || isPackageInstalled(context, output))
                    ) {
                        // Which branch runs depends on both story type and shareAllowed. A
                        // ContentStory or VerticalStory while shareAllowed is true, or an ElviZo
                        // while it is false, matches nothing and emits nothing.
                        if (bobbleStoryInstance is Story.ContentStory && !shareAllowed) {
                            val res = ShareIntentFactory.createShareIntent(
                                output,
                                content.shareUri,
                                bobbleStoryInstance.bobbleStory.shareText,
                                content.mimeType
                            )
                            _shareIntentFlow.emit(res)
                            // The share event is logged in a separate coroutine, so logging does
                            // not hold up the intent already emitted.
                            viewModelScope.launch {
                                shareContentStory(currentStory, output)
                            }
                        } else if (bobbleStoryInstance is Story.VerticalStory && !shareAllowed) {
                            val res = ShareIntentFactory.createShareIntent(
                                output,
                                content.shareUri,
                                bobbleStoryInstance.bobbleStory.shareText,
                                content.mimeType
                            )
                            viewModelScope.launch {
                                shareVerticalStory(currentStory, output)
                            }
                            _shareIntentFlow.emit(res)
                        } else if (bobbleStoryInstance is Story.ElviZo && shareAllowed) {

                            val res = ShareIntentFactory.createShareIntent(
                                output,
                                content.shareUri,
                                bobbleStoryInstance.shareText,
                                content.mimeType
                            )
                            // For ElviZo, the suggestions interface is told about the share and
                            // its medium before the intent is emitted.
                            smartSuggestionsStoryInterface?.elviZoShared(
                                bobbleStoryInstance.bobbleStory.velviTecStoryResponsePayload,
                                output, true
                            )
                            _shareIntentFlow.emit(res)
                        }
                    } else {
                        _textToShare.emit(output ?: "")
                    }
                }
            }
        }
    }

    /**
     * Builds the status from the current list size and index, so a progress of 50 at index 2 of 7
     * stories becomes (7, 2, 50).
     */
    fun updateStoryStatus(progress: Int): Job {
        return viewModelScope.launch {
            val status = StoryStatus(listOfStories.size, currentStoryIndex, progress)
            emitStoryStatus(status)
        }
    }

    /**
     * The story lookup runs right away, before the coroutine, so this must be called only after a
     * story has loaded; with index -1 the lookup throws.
     */
    fun close() {
        val story = listOfStories[currentStoryIndex]
        viewModelScope.launch {
            StoryEvents.logStoryClosed(
                isFromIcon,
                isFromKeyboard,
                true,
                screenName,
                story,
                storyId ?: 0,
                currentStoryIndex
            )
        }
    }

    /**
     * Uses the application context rather than an Activity context for the saved-media share.
     */
    fun shareMedia(output: String?, uri: Uri, mimeType: String, clickId: Int) {
        val context = BobbleCoreSDK.applicationContext
        viewModelScope.launch {
            shareSavedStory(
                output,
                context,
                uri,
                mimeType,
                clickId
            )
        }
    }

    /**
     * Downloads with a STORY deep-link source and no placement, unlike openDeepLink, which adds
     * one.
     */
    fun shareStoryOutput(appName: String?, content: BobbleContentOutput?, story: Story) {
        viewModelScope.launch {
            StoriesDownloadManager.download(content, story, isFromKeyboard, screenName, DeepLinkHandleSource(DeepLinkHandleSourceType.STORY))
        }
    }

    /**
     * Without an explicit story it uses the current list entry, so a story must already be loaded.
     * Only VERTICAL_STORIES gets the VERTICAL_STORY placement; every other source,
     * VERTICAL_STORY_AD included, is tagged STORY_OF_THE_DAY.
     */
    fun openDeepLink(content: BobbleContentOutput?, story: Story? = null) {
        val currentStory = story ?: listOfStories[currentStoryIndex]
        StoriesDownloadManager.download(
            content,
            currentStory,
            isFromKeyboard,
            screenName,
            DeepLinkHandleSource(DeepLinkHandleSourceType.STORY,
                if(source == Source.VERTICAL_STORIES.ordinal){
                    DeepLinkSourcePlacement.VERTICAL_STORY
                }else{
                    DeepLinkSourcePlacement.STORY_OF_THE_DAY
                }
                )
        )
    }

    /**
     * Does nothing at index 0 or before any load; otherwise it steps back and logs the move as a
     * manual click.
     */
    fun showPreviousStory(): Job {
        return viewModelScope.launch {
            if (currentStoryIndex > 0) loadStory(currentStoryIndex - 1, true)
        }
    }

    /**
     * Stores the share flag, then puts the story and the full list into SuccessState, which is the
     * state share() needs before it will act.
     */
    fun shareStory(story: Story, isVerticalStory: Boolean = true, shouldShare: Boolean = false) {
        shareAllowed = shouldShare
        viewModelScope.launch {
            _storyState.emit(DataState.SuccessState(story))
            _storiesList.emit(DataState.SuccessState(listOfStories))
        }
    }

    /**
     * At the last index nothing happens. With four stories, index 3 stops here.
     */
    fun showNextStory(isManualClicked: Boolean): Job {
        return viewModelScope.launch {
            if(currentStoryIndex < listOfStories.size - 1)
                loadStory(currentStoryIndex + 1, isManualClicked)
        }
    }

    /**
     * Feeds every BobbleStory the next item holds to the prefetch flow: one for ContentStory or
     * ElviZo, each inner story for SummaryStory. AddOnStory prefetches itself in viewModelScope,
     * and null or other types do nothing.
     */
    private suspend fun cacheNextStory(story: Story?) {
        if (story is Story.ContentStory)
            _bobbleStoryFlow.emit(story.bobbleStory)
        if (story is Story.SummaryStory) {
            story.stories.forEach {
                _bobbleStoryFlow.emit(it)
            }
        }
        if (story is Story.ElviZo) {
            _bobbleStoryFlow.emit(story.bobbleStory)
        }
        if (story is Story.AddOnStory) {
            story.preCache(viewModelScope)
        }
    }

    /**
     * Shows a toast only on success and only with a non-null context; a failure is logged as a
     * stack trace and the user sees nothing.
     */
    fun submitfeedback(feedback: String, context: Context?) {
        viewModelScope.launch {
            val res = storyRepository.reportStory(feedback, "reportStory")
            if(res.isSuccess)
                context?.let { ctx ->
                    GeneralUtils.showToast(ctx, ctx.getString(StoriesStringRes.feedbackSubmitted))
                }
            res.exceptionOrNull()?.let {
                BLog.printStackTrace(it)
            }
        }
    }

    fun getScreenName(): String? {
        return screenName
    }

    fun getSearchQuery(): String {
        return searchQuery
    }

    fun getSmartSuggestionsStoryInterface(): SmartSuggestionsStoryInterface? {
        return smartSuggestionsStoryInterface
    }

    fun getRenderingContext(): ContentRenderingContext? {
        return renderingContext
    }

    fun getSource(): Int? {
        return source
    }

    fun getPageCursor(): String? {
        return pageCursor
    }

    fun getPageSize(): Int {
        return pageSize
    }
    fun getIsShareAllowed(): Boolean{
        return shareAllowed
    }

    fun getIsPaused(): Boolean {
        return isPaused
    }

    fun getCurrentStory(): Story? {
        return currentStory
    }

    /**
     * Writes the same extra keys that readIntentExtras reads, with source stored as its ordinal,
     * so the two must change together.
     */
    companion object {
        fun createIntent(
            source: Source,
            isFromKeyboard: Boolean,
            screenName: String?,
            storyId: Int,
            searchString: String? = null,
            notificationText: String? = null,
            deeplLinkSource: String? = null
        ): Intent {
            val intent = Intent()
            intent.putExtra("isFromKeyboard", isFromKeyboard)
            intent.putExtra("screenName", screenName)
            intent.putExtra("source", source.ordinal)
            intent.putExtra("storyId", storyId)
            intent.putExtra("searchString", searchString)
            intent.putExtra("notification_text", notificationText)
            intent.putExtra("deeplink_source", deeplLinkSource)
            return intent
        }
    }

    /**
     * Private String overload of the public Trends method; the repository result is discarded.
     */
    private suspend fun loadSearchResults(query: String) {
        storyRepository.fetchSearchSuggestions(query)
    }

    private suspend fun loadSearchesCache(query: String) =
        storyRepository.searchSavedStories(query)

    /**
     * A failed remote call yields null, which the merge treats the same as an empty list.
     */
    private suspend fun loadSearchesRemote(query: String) =
        storyRepository.searchStories(query).getOrNull()?.trends

    private suspend fun loadTrendingCache() = storyRepository.fetchSavedSearches()

    /**
     * As with the search remote, failure becomes null and the merged list falls back to saved
     * searches alone.
     */
    private suspend fun loadTrendingRemote() =
        storyRepository.fetchTrendingSearches().getOrNull()?.suggestions

    /**
     * A null list logs an empty array. Head details are added only for vertical ad stories whose
     * headDetails is not empty.
     */
    private suspend fun logStoriesViewed(stories: List<Story>?) {
        val jsonArray = JSONArray()
        stories?.forEach {
            val jsonObject = JSONObject()
            jsonObject.put("story_id", it.id)
            if (it is Story.VerticalStory && it.bobbleStory is BaseBobbleAdStory && (it.bobbleStory as BaseBobbleAdStory).headDetails.isNotEmpty()) {
                jsonObject.put("heads", (it.bobbleStory as BaseBobbleAdStory).headDetails)
            }
            jsonArray.put(jsonObject)
        }
        StoryEvents.logStoryViewedEvent(screenName = screenName, storiesArray = jsonArray)
    }

    /**
     * The cast assumes a ContentStory, which holds because share() calls this only from that
     * branch. The flow value is read from listOfStories at currentStoryIndex, so a story must be
     * loaded, and a null medium is logged as "more".
     */
    private suspend fun shareContentStory(successState: DataState.SuccessState<Story>, shareMedium: String?) {
        successState.data.also {
            // isBobble is true for any story that is not a BaseBobbleAdStory.
            StoryEvents.logStoryShared(
                fromIcon = isFromIcon,
                fromKeyboard = isFromKeyboard,
                screenName = screenName,
                story = it,
                sharedPackage = shareMedium ?: "more",
                bgStoryId = storyId ?: 0,
                flow = listOfStories[currentStoryIndex].type,
                audio = if ((it as Story.ContentStory).bobbleStory.let { (it !is BaseBobbleAdStory) || it is VideoStory }) 1 else 0,
                stodFlow = 1
            )
        }
    }

    /**
     * The cast holds because only the VerticalStory branch of share() calls this. Unlike content
     * stories, flow is null, stodFlow is 0 and a null medium is logged as null.
     */
    private suspend fun shareVerticalStory(successState: DataState.SuccessState<Story>, shareMedium: String?) {
        successState.data.also {
            StoryEvents.logStoryShared(
                fromIcon = isFromIcon,
                fromKeyboard = isFromKeyboard,
                screenName = screenName,
                story = it,
                sharedPackage = shareMedium,
                bgStoryId = storyId ?: 0,
                flow = null,
                audio = if ((it as Story.VerticalStory).bobbleStory.let { (it !is BaseBobbleAdStory) || it is VideoStory }) 1 else 0,
                stodFlow = 0
            )
        }
    }
}
