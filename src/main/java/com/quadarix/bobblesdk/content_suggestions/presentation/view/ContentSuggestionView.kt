/*
 * Shows paged content suggestions for a keyboard in a RecyclerView, fetches each page set through
 * a lazily created view model for the latest query, and exports and shares an item when it is
 * tapped. A caller sets the view up with initialiseAndSetData or a populateContentSuggestionView
 * overload. These store the config, build a ContentAdapter wrapped in header and footer load-state
 * adapters, wait for the rendering context to start, emit the first query, and start
 * listenAndSetData. Later queries come from onTextUpdate, setSearchQuery or
 * updateContentSuggestions through the shared inputQueryCollector flow. The collector debounces
 * them, filters repeats, and uses collectLatest so a newer query cancels the paging flow of an
 * older one. All coroutines run in _viewScope on the main thread, and onDetachedFromWindow cancels
 * that scope and disposes the rendering context.
 */
package com.quadarix.bobblesdk.content_suggestions.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadarix.bobblesdk.animated_stickers.sdk.AnimatedStickersSDK
import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK
import com.quadarix.bobblesdk.content.sdk.BobbleStaticContentSDK
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.content_core.interfaces.ContentRenderingContext
import com.quadarix.bobblesdk.content_core.interfaces.content_suggestion.ContentSuggestionCacheResponse
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK
import com.quadarix.bobblesdk.content_suggestion.databinding.RecyclerViewBinding
import com.quadarix.bobblesdk.content_suggestions.api.ContentCallback
import com.quadarix.bobblesdk.content_suggestions.configs.CSDV3UiConfigs
import com.quadarix.bobblesdk.content_suggestions.data.local.ContentSuggestionPreferences
import com.quadarix.bobblesdk.content_suggestions.event.ContentSuggestionEvents
import com.quadarix.bobblesdk.content_suggestions.presentation.OnContentClickListener
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.ContentAdapter
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.ContentSuggestionAdapter
import com.quadarix.bobblesdk.content_suggestions.presentation.adapter.CsdViewHolder
import com.quadarix.bobblesdk.content_suggestions.utils.ContentTriggerDictionaryResponse
import com.quadarix.bobblesdk.content_suggestions.utils.getContentTypeNames
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK
import com.quadarix.bobblesdk.poptext.sdk.PopTextSdk
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import android.content.pm.PackageManager
import com.quadarix.bobblesdk.content_core.exceptions.CustomShareFlowException
import com.quadarix.bobblesdk.content_core.exceptions.GifNotSupportedException
import com.quadarix.bobblesdk.content_core.util.getShareTexts
import com.quadarix.bobblesdk.content_core.util.notifyLinkShared
import com.quadarix.bobblesdk.content_core.util.notifyStickerShared
import com.quadarix.bobblesdk.content_core.util.shouldShareTextWithContent
import com.quadarix.bobblesdk.content_suggestion.R
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import kotlinx.coroutines.delay

class ContentSuggestionView : ConstraintLayout {
    /**
     * Main.immediate runs launched work at once when the caller is already on the main thread.
     * After onDetachedFromWindow cancels this scope, later launch calls do not run their bodies.
     */
    internal val _viewScope = CoroutineScope(Dispatchers.Main.immediate)
    var displayConfig: DisplayConfig? = null
    internal var contentShareListener: OnContentClickListener? = null
    internal var adapter: ContentAdapter? = null
    internal var renderingContext: ContentRenderingContext =
        ContentCoreSDK.newContentRenderingInstance()
    internal val metaData = ContentMetadata()
    /**
     * With replay = 1, a collector that subscribes after an emit still receives the latest (query,
     * source) pair. The first query can therefore be emitted before or after listenAndSetData
     * starts collecting.
     */
    internal val inputQueryCollector: MutableSharedFlow<Pair<String, String>> = MutableSharedFlow(replay = 1)
    /**
     * Holds the last query accepted by setSearchQuery. It is used to skip repeated queries and is
     * re-sent by the retry callbacks of the load-state adapters.
     */
    private var currentSearchQuery: String? = null
    /**
     * Read once when the view is constructed and passed as the page size on every fetch.
     */
    private val contentLimitPerPage = ContentSuggestionPreferences.getContentLoadCount()

    internal var isPredicted = false

    /**
     * Filled by ContentAdapter and keyed by content name. onCloseEvent only checks whether a key
     * is present, never the count.
     */
    internal val visibleContentCounter = mutableMapOf<String, Int>()
    var contentShareCallBack: (() -> Unit)? = null
    var textUpdateListener: ContentCallback? = null
    var isPopTextVisible: Boolean = false
    private var contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse? = null
    internal var config: ContentSuggestionConfig? = null
    internal var disposable: Disposable? = null
    var bobbleHead: BobbleHead? = null

    /**
     * Guards against a second export of the same item while one is running. Membership uses
     * BobbleContent equality, and the item is removed in the finally block.
     */
    val onGoingShares = mutableListOf<BobbleContent>()
    /**
     * Called with the row index, the content and its metadata. It exports the content, passes the
     * share URI to contentShareListener, and runs the share notifications. Failures are turned
     * into a toast or the share callback.
     */
    val contentClickListener: (Int, BobbleContent, ContentMetadata?) -> Unit = { index, content, metadata ->
        _viewScope.launch {
            if (onGoingShares.contains(content)) return@launch
            try {
                onGoingShares.add(content)
                var isSharing = true
                // Shows the loading state only if the export takes longer than the delays
                val job = launch {
                    // The timing is measured from the start of the export. At 700 ms a pseudo
                    // progress starts, and at 1000 ms real progress is shown. An export that
                    // finishes in 500 ms shows neither, because isSharing is already false and the
                    // job is cancelled during its delay.
                    delay(700L)
                    if (isSharing) {
                        adapter?.startPseudoProgress(index)
                    }
                    delay(300L)
                    if (isSharing) {
                        adapter?.showProgress(index)
                    }
                }
                // The export yields a result, handled with onSuccess and onFailure. Neither
                // handler rethrows, so the code after it always runs unless export itself throws.
                renderingContext.export(content, metadata)
                    .onSuccess { output ->
                        contentShareCallBack?.invoke()
                        val shareTexts = getShareTexts(content)
                        if (!shareTexts.isNullOrEmpty() && content.enableShareTextInKeyboard
                            && shouldShareTextWithContent(content)
                        ) {
                            // When share texts exist and sharing them with content is allowed, one
                            // text is picked at random to go with the URI. Only this branch calls
                            // notifyLinkShared, and a null shareUri skips the listener in both
                            // branches.
                            output.shareUri?.let { contentShareListener?.onContentClick(it, shareTexts.random()) }
                            notifyLinkShared()
                        } else {
                            output.shareUri?.let { contentShareListener?.onContentClick(it) }
                        }
                        notifyStickerShared(content)
                    }
                    .onFailure { error ->
                        try {
                            // getApplicationInfo throws when the package is not installed, and the
                            // surrounding catch then swallows the error. A null or blank package
                            // name shows no toast.
                            if (error is GifNotSupportedException) {
                                val packageName = config?.packageName
                                if (!packageName.isNullOrBlank()) {
                                    val applicationLabel = context.packageManager.getApplicationLabel(
                                        context.packageManager.getApplicationInfo(
                                            packageName,
                                            PackageManager.GET_META_DATA
                                        )
                                    )
                                    GeneralUtils.showToast(
                                        context,
                                        context.getString(R.string.gif_not_supported_in_app, applicationLabel)
                                    )
                                }
                            } else if (error is CustomShareFlowException) {
                                // This exception type still fires the share callback, just as a
                                // success does.
                                contentShareCallBack?.invoke()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                isSharing = false
                job.cancel()
            } finally {
                // Runs even if export throws, so progress is always hidden and the same item can
                // be tapped again.
                adapter?.hideProgress(index)
                onGoingShares.remove(content)
            }
        }
    }


    private var fromAction: String = ""

    private val viewModel by lazy { ViewModelInitializer() }

    /**
     * Takes a snapshot of the view state at call time and passes it to the view model. Values such
     * as isPopTextVisible and isPredicted are read when a debounced query is processed, not when
     * it was emitted.
     */
    internal suspend fun getContentSuggestionFlow(
        currentText: String?, searchStringSource: String?
    ): Flow<PagingData<BobbleContent>> {
        // A null currentText gives a pop text id of -1.
        val popTextId = currentText?.run { PopTextSdk.getCurrentSelectedPopTextId(this) } ?: -1
        val secondaryBobbleHead = bobbleHead
        val isPopTextVisible = isPopTextVisible
        val packageName = config?.packageName
        val appLanguage = ContextUtils.getLocale(context).toString()
        val firstPageCacheData = config?.firstPageCacheData
        val supportedMimesList = config?.supportedMime?.toList() ?: emptyList()
        val supportedContentTypes = config?.supportedContentTypes
        return viewModel.getContentSuggestions(
            currentText,
            popTextId,
            contentLimitPerPage,
            secondaryBobbleHead,
            isPopTextVisible,
            searchStringSource,
            packageName,
            appLanguage,
            firstPageCacheData,
            supportedMimesList,
            contentTriggerDictionaryResponse,
            isPredicted,
            categoryIdNamePair = config?.categoryIdNamePair,
            supportedContentTypes = supportedContentTypes,
            apiQueryMap = config?.apiQueryMap
        )
    }

    /**
     * Copies config fields into the metadata and rendering context, replaces the adapter, and
     * re-wraps it in the RecyclerView. The first query is emitted only after the rendering context
     * has started.
     */
    private fun initialiseContentSuggestionView(
        contentConfig: ContentSuggestionConfig, searchStringSource: String = "user"
    ) {
        this.config = contentConfig

        metaData.otf = contentConfig.inputText
        metaData.supportedMimeTypes = contentConfig.supportedMime?.toList() ?: emptyList()
        renderingContext.screenName = contentConfig.screenName
        renderingContext.isKeyboardView = true
        renderingContext.packageName = contentConfig.packageName
        contentTriggerDictionaryResponse = contentConfig.contentTriggerDictionaryResponse
        // Prediction is on only when both config flags are true.
        isPredicted =
            contentConfig.isPredicted && contentConfig.enableContentPredictionForCategory
        adapter = ContentAdapter(
            renderingContext, metaData, visibleContentCounter, contentClickListener,
            contentConfig.csdViewHolderType, _viewScope
        )
        setAdapterWithLoadStates(contentConfig, searchStringSource)
        _viewScope.launch {
            renderingContextInitListener.await()
            // forceRefresh makes sure the input text is emitted even when it equals
            // currentSearchQuery.
            setSearchQuery(contentConfig.inputText, searchStringSource, true)
        }
    }

    /**
     * The list is hidden only while a refresh is loading and the adapter has no items. For
     * example, with refresh Loading and 0 items it is GONE, but with 12 items it stays VISIBLE
     * during the reload.
     */
    internal fun renderUi(loadStates: CombinedLoadStates) {
        val showLoader = if (loadStates.refresh is LoadState.Loading) {
            if (adapter?.itemCount == 0) true
            else false
        } else {
            false
        }
        if (!showLoader)
            _binding?.recyclerView?.visibility = View.VISIBLE
        else _binding?.recyclerView?.visibility = View.GONE
    }

    /**
     * Inflates the layout attached to this view and starts the rendering context at once. Callers
     * wait on the resulting Deferred before the first query.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        _binding = RecyclerViewBinding.inflate(LayoutInflater.from(context), this, true)
        renderingContextInitListener = _viewScope.async { renderingContext.start() }
    }

    /**
     * A query equal to the current one is dropped unless forceRefresh is true. A null query is
     * stored as null but emitted as an empty string.
     */
    internal fun setSearchQuery(
        query: String?, searchStringSource: String, forceRefresh: Boolean = false
    ) {
        if (query == currentSearchQuery && !forceRefresh) return
        currentSearchQuery = query
        _viewScope.launch {
            inputQueryCollector.emit(Pair(query ?: "", searchStringSource))
        }
    }

    internal suspend fun submitDataInAdapter(pagingData: PagingData<BobbleContent>) {
        adapter?.submitData(pagingData)
    }

    /** Puts the list's adapter into the list between its header and footer load-state rows. */
    private fun setAdapterWithLoadStates(
        contentSuggestionConfig: ContentSuggestionConfig,
        searchStringSource: String
    ) {
        // For the header, the first callback refreshes the paging adapter. For the footer, it
        // rebinds all rows. For both, the second callback re-emits the current query with force.
        _binding?.recyclerView?.adapter = adapter?.let {
            it.withLoadStateAdapters(
                ContentSuggestionAdapter(
                    contentSuggestionConfig, {
                        adapter?.refresh()
                    },
                    {
                        setSearchQuery(currentSearchQuery, searchStringSource, true)
                    }
                ),
                ContentSuggestionAdapter(
                    contentSuggestionConfig,
                    {
                        adapter?.notifyDataSetChanged()
                    },
                    {
                        setSearchQuery(currentSearchQuery, searchStringSource, true)
                    }
                )
            )
        }
    }

    // Keeps the header and footer load state adapters in sync with the paging adapter
    internal fun <T : Any, V : RecyclerView.ViewHolder> PagingDataAdapter<T, V>.withLoadStateAdapters(
        header: LoadStateAdapter<*>,
        footer: LoadStateAdapter<*>
    ): ConcatAdapter {
        // The prepend state drives the header row and the append state drives the footer row. The
        // listener is added each time this is called on an adapter.
        addLoadStateListener { loadStates ->
            header.loadState = loadStates.prepend
            footer.loadState = loadStates.append
        }
        return ConcatAdapter(header, this, footer)
    }

    fun initialiseAndSetData(
        contentSuggestionConfig: ContentSuggestionConfig, searchStringSource: String = "user"
    ) {
        initialiseContentSuggestionView(contentSuggestionConfig, searchStringSource)
        listenAndSetData()
    }

    /**
     * The debounce waits 700 ms, so typing "h", "he", "hel" within that window fetches only "hel".
     * A pair is dropped when its text matches the last passed text and that pair came from "user".
     * As a result, a forced re-emit of the same user text does not refetch here, while the same
     * text from another source does.
     */
    internal fun listenAndSetData(): Job {
        return _viewScope.launch {
            inputQueryCollector.debounce(LOADER_WAIT_TIME_MS)
                .distinctUntilChanged { previous, current -> (previous.first == current.first) && previous.second == "user" }
                .collectLatest {
                    val currentText: String? = it.first

                    getContentSuggestionFlow(
                        currentText, it.second
                    ).collectLatest { data ->
                        submitDataInAdapter(data)
                    }
                }
        }
    }


    internal var _binding: RecyclerViewBinding? = null

    /**
     * Assigned in the constructor and awaited before the first query is emitted.
     */
    internal lateinit var renderingContextInitListener: Deferred<Unit>
    /**
     * The otf, from, variant and prompt values come from the argument, but the cache string comes
     * from the stored config.
     */
    fun logContentSuggestionOpened(
        contentSuggestionConfig: ContentSuggestionConfig, categoryId: Int? = null
    ) {
        val otf = contentSuggestionConfig.currentInputTextValue
        val from = contentSuggestionConfig.from
        val variant = contentSuggestionConfig.variant
        val promptId = contentSuggestionConfig.promptId
        val cacheString = this.config?.firstPageCacheData?.cacheString

        ContentSuggestionEvents.logSuggestionDrawerOpened(
            "kb_home", otf, from, variant, promptId, cacheString, categoryId
        )
    }

    /**
     * Each rendered flag is true when the matching content name has a key in
     * visibleContentCounter. A missing config gives an empty variant and a prompt id of -1.
     */
    fun onCloseEvent(type: String? = null, sdCategoryId: Int? = null) {
        val otf = metaData.otf
        val fromAction = fromAction
        val popTextrendered = visibleContentCounter.containsKey(PopTextSdk.getContentName())
        val bigMojiRendered = visibleContentCounter.containsKey(BigmojiSDK.contentName)
        val bbcvRendered =
            visibleContentCounter.containsKey(BobbleStaticContentSDK.getContentName())
        val movieRendered = visibleContentCounter.containsKey(MovieGifSDK.contentName)
        val animatedStickerRendered =
            visibleContentCounter.containsKey(AnimatedStickersSDK.contentName)
        val variant = config?.variant ?: ""
        val promputId = config?.promptId ?: -1

        ContentSuggestionEvents.logSuggestionDrawerClosed(
            "kb_home",
            otf,
            fromAction,
            popTextrendered,
            bigMojiRendered,
            bbcvRendered,
            movieRendered,
            animatedStickerRendered,
            variant,
            promputId,
            type,
            sdCategoryId
        )
    }

    /**
     * After this runs, adapter and binding are null and the scope is cancelled, so later queries
     * and clicks do nothing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adapter = null
        _binding = null
        _viewScope.cancel()
        renderingContext.dispose()
        disposable?.dispose()
    }

    /**
     * A predicted update is ignored unless the stored config enables prediction, and a null config
     * counts as not enabled. isPopTextVisible is set after the emit, but fetches read it only
     * after the debounce, so they see the new value.
     */
    fun onTextUpdate(
        textToSearch: String?,
        isPopTextVisible: Boolean = false,
        searchStringSource: String = "user",
        isPredicted:Boolean = false
    ) {
        if (config?.enableContentPredictionForCategory != true && isPredicted){
            return
        }
        this.isPredicted = isPredicted
        textUpdateListener?.onResult(textToSearch ?: "")
        setSearchQuery(textToSearch ?: "", searchStringSource)
        this.isPopTextVisible = isPopTextVisible
    }

    fun setActionPerformedFrom(from: String) {
        this.fromAction = from
    }

    fun setContentShareListener(listener: OnContentClickListener) {
        this.contentShareListener = listener
    }

    fun setPrimaryHead(head: BobbleHead) {
        metaData.primaryHead = head
    }

    fun setSecondaryHead(head: BobbleHead) {
        metaData.secondaryHead = head
    }

    fun populateContentSuggestionView(
        contentSuggestionConfig: ContentSuggestionConfig, searchStringSource: String = "user"
    ) {
        initialiseAndSetData(contentSuggestionConfig, searchStringSource)
        logContentSuggestionOpened(contentSuggestionConfig)
    }

    /**
     * Clears the list at once, can replace the config and re-wrap the adapter, and then emits
     * straight into the flow. It skips setSearchQuery's equality check and leaves
     * currentSearchQuery and the metadata unchanged.
     */
    suspend fun updateContentSuggestions(
        contentSuggestionConfig: ContentSuggestionConfig? = null,
        currentText: String?,
        searchStringSource: String
    ) {
        adapter?.let {
            val adapter = it
            adapter.submitData(PagingData.empty())
        }
        if (contentSuggestionConfig != null) config = contentSuggestionConfig

        if (contentSuggestionConfig != null)
            setAdapterWithLoadStates(contentSuggestionConfig, searchStringSource)
        _binding?.recyclerView?.visibility = View.VISIBLE
        adapter?.clearViewPool()
        inputQueryCollector.emit(Pair(currentText?:"",searchStringSource))
    }

    /**
     * Builds a config from loose arguments with "kb_home" as the default screen name and the
     * current displayConfig. Unlike the other overload, it does not log the opened event.
     */
    fun populateContentSuggestionView(
        inputText: String?,
        supportedMime: Array<String>?,
        from: String,
        isPopTextVisible: Boolean,
        variant: String = "icon_or_poptext_tap",
        screenName: String = "kb_home",
        currentInputTextValue: String
    ) {
        val contentSuggestionConfig = ContentSuggestionConfig(
            inputText,
            supportedMime,
            from,
            isPopTextVisible,
            variant,
            screenName,
            displayConfig,
            currentInputTextValue = currentInputTextValue
        )
        initialiseAndSetData(contentSuggestionConfig)
        this.config = contentSuggestionConfig
    }

    /**
     * packageName defaults to the package reported by BobbleCoreSDK when the config is created.
     * supportedContentTypes defaults to a fresh mutable copy of all content type names.
     */
    class ContentSuggestionConfig(
        val inputText: String?,
        val supportedMime: Array<String>?,
        var from: String,
        val isPopTextVisible: Boolean,
        val variant: String = "icon_or_poptext_tap",
        val screenName: String = "kb_suggestion_drawer",
        var displayConfig: DisplayConfig? = null,
        val packageName: String = BobbleCoreSDK.appController.getCurrentPackageName(true),
        val firstPageCacheData: ContentSuggestionCacheResponse? = null,
        val promptId: Int = -1,
        val currentInputTextValue: String,
        var supportedContentTypes: MutableList<String> = getContentTypeNames()
            .toMutableList(),
        val contentTriggerDictionaryResponse: ContentTriggerDictionaryResponse? = null,
        var categoryIdNamePair: Pair<Int, String>? = null,
        var enableContentPredictionForCategory: Boolean = true,
        var csdPlaceholderAspectRatio: Float = 1.0f,
        var csdViewHolderType: CsdViewHolder.CsdViewHolderType = CsdViewHolder.CsdViewHolderType.CSDV2,
        val isPredicted: Boolean = false,
        var csdV3UiConfigs: CSDV3UiConfigs? = null,
        val apiQueryMap: Map<String, String>? = null,
        var displayConfig2: DisplayConfig? = null
    )

    class Config(val packageName: String?)

    /**
     * Rebinds every row without reloading paging data.
     */
    fun AdapterNotifyAction() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Also only rebinds rows; it does not reload paging data.
     */
    fun AdapterRefreshAction() {
        adapter?.notifyDataSetChanged()
    }

    fun RenderUiStateAction(it: CombinedLoadStates) {
        renderUi(it)
    }

    /**
     * Emits an empty query with force, using str as the search source. SearchQueryResetAction
     * below behaves the same way.
     */
    fun SearchQueryApplyAction(str: String) {
        setSearchQuery("", str, true)
    }

    fun SearchQueryResetAction(str: String) {
        setSearchQuery("", str, true)
    }

    /**
     * Later fetches pass a null trigger dictionary to the view model.
     */
    fun removeContentTrigger() {
        contentTriggerDictionaryResponse = null
    }

    /**
     * All spacing and span values start at 0 until set.
     */
    class DisplayConfig {
        var spanCount = 0
        var horizontalSpacing = 0
        var verticalSpacing = 0
    }

    companion object {
        /**
         * The debounce window for incoming queries in listenAndSetData.
         */
        const val LOADER_WAIT_TIME_MS = 700L

        const val FINITE_LOADER_WAIT_TIME_IN_MS = 300L
    }
}
