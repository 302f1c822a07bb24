/*
 * Builds a keyboard panel with one tab per content category. Tab 0 holds a fonts view, and every
 * other tab shows pages of text content fetched from a backend, mixed with banner entries.
 * Construction shows the loading shimmer and launches the category request on viewScope. Selecting
 * a tab cancels the scope's running children, resets the paging state and then either mounts the
 * fonts view or launches the banner step for that tab. Page requests come back through onSuccess
 * or onError as a JsonResponseCallback. onSuccess merges items with banners and either extends the
 * existing adapter or builds a new one, and the scroll listener asks for the next page near the
 * end of the list. selectedTabPosition, nextToken, currentPageCount, contentLoading,
 * shouldMakeApiRequest and the two banner lists are shared by all of these steps. They are reset
 * on each tab change, and onDetachedFromWindow cancels the scope and clears static flags.
 */
package com.lorlemex.keyboard.content.textual

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.JsonResponseCallback
import app.callbacks.LoadFailureListener
import app.callbacks.RecyclerViewHost
import app.fonts.FontPrefs
import app.prefs.UserPrefs
import app.textual.adapter.BannerAdsAdapter
import app.textual.adapter.TextualContentAdapter
import app.ui.binding2.TextualContentBinding
import app.util3.AnalyticsKeys
import app.util3.NetworkUtils
import analytics2.KeyboardEventLogger
import textual.utils.TextualUtils
import com.android.inputmethod.indic.settings.Settings
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.api.ApiEndPoint
import com.lorlemex.keyboard.content.fonts.FontsView
import com.lorlemex.keyboard.content.textual.model.AdBanner
import com.lorlemex.keyboard.content.textual.model.TabCategory
import com.lorlemex.keyboard.content.textual.model.TextualContent
import com.lorlemex.keyboard.custom.webSearch.ChromeTabServiceProvider
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleOneWayEncryption
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.core.utils.layoutInflater
import com.quadarix.bobblesdk.core.utils.isLandscape
import listeners.ClipboardActionListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * The constructor needs several non-view arguments, so layout inflation cannot build this view
 * with the standard constructor; it has to be created in code.
 */
@SuppressLint("ViewConstructor")
class TextualContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val allTextForFont: CharSequence,
    private val fontsViewActionListener: FontsView.FontChangeListener,
    private val canShowFonts: Boolean,
    private val shortcutsInterface: ClipboardActionListener?,
    private var screenPrevious:String = "kb_home",
    internal var landingCategoryId: Int = 0
) : RelativeLayout(context, attrs), JsonResponseCallback,
    RecyclerViewHost {

        private val coroutineExceptionHandler =
            PrintingExceptionHandler(CoroutineExceptionHandler)
        /**
         * Main.immediate runs a launched block at once when the caller is already on the main
         * thread. SupervisorJob keeps one failed child from cancelling its siblings. Tab changes
         * call cancelChildren on this scope, while onDetachedFromWindow cancels it outright, after
         * which launches in it do not run.
         */
        internal var viewScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + coroutineExceptionHandler)

        companion object {

            // Shared by every instance because it lives in the companion. It is notified on
            // request errors and when a category has no more pages, and it is cleared to null on
            // detach.
            var textualContentLoadFailed: LoadFailureListener? = null

            // Attached to both requests as their networking tag.
            private const val TAG = "TextualContentView"
        }

        /**
         * Null until the first non-empty page of the current tab arrives. resetPaginationDetails
         * sets it back to null so that the next response builds a fresh adapter instead of
         * appending.
         */
        private var contentDynamicAdapter: TextualContentAdapter? = null
        /**
         * Counts the pages appended for the current tab and is sent as the page query value. Zero
         * means no page has arrived yet, which onSuccess uses to tell an empty first page from the
         * end of the content.
         */
        internal var currentPageCount = 0
        internal var currentTabPosition = 0
        private var fontsView: FontsView? = null
        internal val theme: Theme = ThemeIconManager.getInstance().theme
        /**
         * Holds the token from the last response for the selected tab and is sent back on the next
         * page request. A tab change resets it to empty, and so does detaching.
         */
        internal var nextToken = ""
        /**
         * Blocks overlapping page loads. loadMoreContent sets it, and onSuccess, onError and the
         * offline branch of getItemForSelectedTab clear it.
         */
        private var contentLoading = false
        /**
         * Holds the last merged-list position that received a content item rather than a banner.
         * setupTextualContentAdapter reads that item's viewType to choose the layout; null means
         * no content item was placed.
         */
        private var notBannerIndex: Int? = null
        /**
         * Index into categoriesList of the tab whose content is shown. Responses whose category
         * name differs from this entry are not displayed.
         */
        private var selectedTabPosition = 0
        /**
         * Analytics key of the current tab: the font-selection key for tab 0, otherwise the
         * category's keyboard file name. setupTextualContentAdapter also compares against it to
         * confirm a response still matches the visible tab.
         */
        private var screenAt = ""

        /**
         * Banner pools for the current tab. Both lists are emptied on each tab change and are
         * consumed in groups of the category's limit by mergeBannerAndTextualList and by
         * onSuccess.
         */
        internal var horizontalBannerItemsList: MutableList<AdBanner> = mutableListOf()
        internal var verticalBannerItemsList: MutableList<AdBanner> = mutableListOf()

        /**
         * Index 0 is always the Fonts entry added by loadCategoryTabs, so tab positions map
         * directly to indices in this list.
         */
        internal val categoriesList = ArrayList<TabCategory>()
        /**
         * Becomes false once a category is exhausted. That stops scroll-triggered requests and
         * makes getItemForSelectedTab report a load failure instead of fetching, until a tab
         * change sets it back to true.
         */
        private var shouldMakeApiRequest = true

        /**
         * Inflated with attach set to true, so the layout becomes a child of this RelativeLayout
         * before the init block runs.
         */
        internal val binding=TextualContentBinding.inflate(layoutInflater, this, true)

        /**
         * LAZY start means the category request inside does not run until loadCategoryTabs awaits
         * it. After it completes, later awaits return the same stored result.
         */
        internal var tabCategoryListAsync = viewScope.async(start = CoroutineStart.LAZY) {
            TabCategoryListCoroutine()()
        }

        private val recyclerViewScrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                private var previousDy = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The cast accepts both layouts set by setupTextualContentAdapter, because
                    // GridLayoutManager extends LinearLayoutManager.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // Only downward scrolls count, and a delta equal to the previous one is
                    // ignored. The load fires within two items of the end: with 20 items and item
                    // 18 last visible, 20 - 18 = 2 triggers it.
                    if (shouldMakeApiRequest && dy > 0 && dy != previousDy) {
                        if (!contentLoading && totalItemCount - lastVisibleItem <= 2) {
                            loadMoreContent()
                        }
                    }
                    previousDy = dy
                }
            }

        /**
         * Derived from the app's shared client with a caching interceptor added. Both requests use
         * it together with a 24-hour max-age header.
         */
        internal val okHttpClient =
            BobbleApp.getInstance().httpClient.newBuilder()
                .addInterceptor(CachingControlInterceptor()).build()

        /**
         * Property initializers run in textual order, so tabListener, declared below, is not yet
         * set while this block runs. Only code that runs later may use it.
         */
        init {
            // Passing true also shows the tab-strip shimmer, which only this first load does.
            showLoadingShimmer(true)
            viewScope.launch {
                try {
                    // Switches to IO, builds the common query parameters and hands the category
                    // response to CategoriesResponseCallback.
                    getCategoriesList(context)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ChromeTabServiceProvider.getInstance().connectToChromeTabsService(context)
        }

        /**
         * TabLayout fires onTabUnselected for the old tab before onTabSelected for the new one, so
         * screenPrevious already names the tab being left when the click is logged.
         */
        private val tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting only refreshes the analytics key; no content is reloaded.
                screenAt =
                    if (tab.position == 0)
                        AnalyticsKeys.fontSelectionKey
                    else
                        TextualUtils.toKeyboardFileName(categoriesList[tab.position].name)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                return try {
                    // Stops coroutines still running for the previous tab, such as a pending
                    // banner or page request. The scope itself stays active.
                    viewScope.coroutineContext.cancelChildren()
                    screenAt =
                        if (tab.position == 0)
                            AnalyticsKeys.fontSelectionKey
                        else
                            TextualUtils.toKeyboardFileName(categoriesList[tab.position].name)
                    // Must run before setupCurrentSelectedTab so the new tab starts at page 0 with
                    // empty banner lists and builds a new adapter.
                    resetPaginationDetails()
                    KeyboardEventLogger.logTabClicked(
                        screenAt,
                        screenPrevious,
                        tab.position,
                        categoriesList[tab.position].id,
                        categoriesList[tab.position].name
                    )
                    setupCurrentSelectedTab(tab)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                return try {

                    // Records the outgoing tab so that the logging in onTabSelected and in later
                    // landings reports it as the previous screen.
                    screenPrevious =
                        if (tab.position == 0)
                            AnalyticsKeys.fontSelectionKey
                        else
                            TextualUtils.toKeyboardFileName(categoriesList[tab.position].name)
                    val categoryTextView =
                        tab.customView!!.findViewById<TextView>(R.id.category_textview)
                    // Undoes the bold face and theme colour applied in setupCurrentSelectedTab.
                    categoryTextView.setTypeface(Typeface.DEFAULT)
                    if (theme.isLightTheme) {
                        categoryTextView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.black
                            )
                        )
                    } else {
                        categoryTextView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Always removes index 0 because indices shift after each removal. This keeps repeated
         * adapter setups from stacking grid spacing decorations.
         */
        private fun clearItemDecorations(view: RecyclerView) {
            while (view.itemDecorationCount > 0) {
                view.removeItemDecorationAt(0)
            }
        }

        /**
         * Returns up to limit banners starting at startIndex and skips indices past the end. With
         * 5 banners, startIndex 4 and limit 3, only banner 4 is returned. A limit of zero or less
         * gives an empty list.
         */
        private fun getBannerPlacementItemsList(startIndex: Int, bannerItemsList: MutableList<AdBanner>,
            limit: Int):MutableList<AdBanner>{
            val outputList = mutableListOf<AdBanner>()

            for (i in startIndex until startIndex + limit) {
                try {
                    if (i < bannerItemsList.size)
                        outputList.add(bannerItemsList[i])
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
            return outputList
        }

        private fun hideLoadingShimmer() {
            binding.loadingShimmerTab.visibility = View.GONE
            binding.loadingShimmer.visibility = View.GONE
            binding.loadingShimmerItems.visibility = View.GONE
        }

        private fun hideNoInternetView() {
            // When offline it returns without changing anything, so the error view stays visible.
            if (!NetworkUtils.isNetworkAvailable(context)) return
            binding.noInternetContainer.visibility = View.GONE
            binding.textualViewBackground.visibility = View.VISIBLE
        }

        internal fun hideTabLoadingShimmer() {
            binding.loadingShimmerTab.visibility = View.GONE
        }
        /**
         * Rebuilds categoriesList with the Fonts entry (id -7) first. Server categories are added
         * only when the settings flag is on and content sharing is allowed for the current input
         * field and package. Otherwise landingCategoryId falls back to 0, the fonts tab.
         */
        internal suspend fun loadCategoryTabs(context: Context, shouldAttachListener: Boolean) {
            try {
                categoriesList.clear()
                categoriesList.add(0, TabCategory(-7, "Fonts", "", null))

                if (FontPrefs.getInstance().isSettingsEnabled) {
                    val inputAttributes =
                        Settings.getInstance().current.mInputAttributes

                    var packageName = BobbleKeyboardService.currentPackageName
                    if (TextualUtils.isContentShareAllowed(inputAttributes,packageName)) {
                        // This await starts the lazy category request the first time. A null
                        // result leaves only the Fonts entry.
                        tabCategoryListAsync.await()?.let { categoriesList.addAll(it) }
                    } else {
                        landingCategoryId = 0
                    }

                } else {
                    landingCategoryId = 0
                }

                // Tab views are built on the main thread after the list is complete.
                withContext(Dispatchers.Main){
                    LoadCategoryTabsCoroutine(context, shouldAttachListener)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Requests the next page of the selected category using the stored token and page count.
         * contentLoading stays set until a response callback or the offline branch clears it.
         */
        private fun loadMoreContent() {
            if (contentLoading) return
            contentLoading = true
            loadTextualContent(
                categoriesList[selectedTabPosition].id,
                categoriesList[selectedTabPosition].name,
                nextToken,
                currentPageCount
            )
        }

        /**
         * The try expression evaluates to the launched Job, or to Unit when launching throws.
         */
        internal fun loadTextualContent(
            categoryId: Int,
            categoryName: String,
            nextToken: String,
            currentPage: Int
        ) = try {
            getItemForSelectedTab(
                categoryId,
                categoryName,
                nextToken,
                currentPage,
                this@TextualContentView
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        /**
         * Builds the entries to append: content items interleaved with grouped banners. In
         * portrait, position i gets a vertical group when i % frequency equals the start index and
         * i / frequency is below the group count. Horizontal groups are checked second, and every
         * other position takes the next content item. Example for a first page: 12 items, 4
         * vertical banners, limit 2, frequency 6, start 5. Positions 5 and 11 get groups [0,1] and
         * [2,3], items fill the other 12 positions, and 14 entries result.
         */
        private fun mergeBannerAndTextualList(textualContentList: List<TextualContent>): MutableList<Any> {
            val finalList = mutableListOf<Any>()

            var adBannerCount = 0
            val value =
                categoriesList[selectedTabPosition].bannerSettings
            // A missing or non-positive frequency becomes Int.MAX_VALUE, so i % frequency equals i
            // and the banner can only land at i == startIndex.
            val mHorizontalRepeatFrequency: Int = (value?.horizontal?.repeatFrequency?.let {
                if (it <= 0) null else it
            }) ?: Int.MAX_VALUE
            val mVerticalRepeatFrequency: Int = (value?.vertical?.repeatFrequency?.let {
                if (it <= 0) null else it
            }) ?: Int.MAX_VALUE
            // A missing limit becomes Int.MIN_VALUE. The count is then ceil(size / MIN_VALUE),
            // which is 0, so the group-count test never passes and that banner kind is left out.
            val mHorizontalLimit = value?.horizontal?.limit ?: Int.MIN_VALUE
            val mHorizontalCount = ceil(horizontalBannerItemsList.size.toDouble() / mHorizontalLimit).toInt()
            val mVerticalLimit = value?.vertical?.limit ?: Int.MIN_VALUE
            val mVerticalCount = ceil(verticalBannerItemsList.size.toDouble() / mVerticalLimit).toInt()
            val mHorizontalStartIndex = value?.horizontal?.startIndex ?: 0
            // The vertical start defaults to 5 and the horizontal start to 0.
            val mVerticalStartIndex = value?.vertical?.startIndex ?: 5
            try {
                val dynamicAdapterItemList = contentDynamicAdapter?.textualContentItems ?: mutableListOf()

                // The loop continues the position numbering from the adapter's current size, so
                // banner slots are spread across pages rather than restarting at 0 on each page.
                var adapterListSize = dynamicAdapterItemList.size
                val inputListSize = textualContentList.size
                val totalListSize =
                    (adapterListSize) + mHorizontalCount + mVerticalCount + inputListSize

                for (i in adapterListSize until totalListSize) {
                    if (!context.isLandscape() && verticalBannerItemsList.isNotEmpty() &&
                        (i % mVerticalRepeatFrequency) == (mVerticalStartIndex) &&
                        i / mVerticalRepeatFrequency < mVerticalCount
                    ) {
                        val mVerticalAdBannerList = getBannerPlacementItemsList(
                            (i / mVerticalRepeatFrequency) * mVerticalLimit,
                            verticalBannerItemsList, mVerticalLimit
                        )
                        adBannerCount++
                        finalList.add(mutableMapOf("vertical" to mVerticalAdBannerList))

                    }
                    else if (!context.isLandscape() && horizontalBannerItemsList.isNotEmpty() &&
                        (i % mHorizontalRepeatFrequency) == (mHorizontalStartIndex) &&
                        i / mHorizontalRepeatFrequency < mHorizontalCount
                    ) {
                        val mHorizontalAdBannerList = getBannerPlacementItemsList(
                            (i / mHorizontalRepeatFrequency) * mHorizontalLimit,
                            horizontalBannerItemsList, mHorizontalLimit
                        )
                        adBannerCount++
                        finalList.add(mutableMapOf("horizontal" to mHorizontalAdBannerList))

                    }
                    else {
                        // With an existing adapter, the index wraps modulo its size. For example,
                        // with 10 items shown, 5 new items and no banners, positions 10 to 14 map
                        // to items 0 to 4. Otherwise banners placed so far in this call are
                        // subtracted from the position.
                        val index =
                            if (dynamicAdapterItemList.isNotEmpty()) (i - adBannerCount) % dynamicAdapterItemList.size
                            else if (horizontalBannerItemsList.isEmpty() && verticalBannerItemsList.isEmpty()) i
                            else (i - adBannerCount)
                        when {
                            index >= 0 && index < textualContentList.size -> finalList.add(
                                textualContentList[index]
                            )
                            else -> return finalList
                        }
                        notBannerIndex = i
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return finalList

        }

        /**
         * Restores first-page state for a newly selected tab. contentLoading is not touched here.
         */
        private fun resetPaginationDetails() {
            try {
                currentPageCount = 0
                shouldMakeApiRequest = true
                contentDynamicAdapter = null
                nextToken = ""

                horizontalBannerItemsList.clear()
                verticalBannerItemsList.clear()

                notBannerIndex = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Removing before adding keeps the listener from being registered twice when this is
         * called again.
         */
        internal fun setTabListener() {
            binding.tabLayout.removeOnTabSelectedListener(tabListener)
            binding.tabLayout.addOnTabSelectedListener(tabListener)
        }

        /**
         * Without a custom view the method returns before selectedTabPosition changes, so the
         * previous tab's index stays in use.
         */
        internal fun setupCurrentSelectedTab(c: TabLayout.Tab) {
            val currentTabView = c.customView ?: return
            try {
                selectedTabPosition = c.position
                val categoryTextView =
                    currentTabView.findViewById<TextView>(R.id.category_textview)
                categoryTextView.setTypeface(Typeface.DEFAULT_BOLD)
                categoryTextView.setTextColor(
                    if (theme.isLightTheme)
                        ContextCompat.getColor(context, R.color.black)
                    else
                        ContextCompat.getColor(context, R.color.white)
                )

                if (c.position == 0) {
                    screenAt = AnalyticsKeys.fontSelectionKey
                    // This clears fontContainer first, so a reused FontsView can be added again
                    // without already having a parent.
                    showFontsViewContainer()
                    KeyboardEventLogger.logTabLanded(
                        screenAt,
                        screenPrevious,
                        selectedTabPosition,
                        categoriesList[selectedTabPosition].id,
                        categoriesList[selectedTabPosition].name
                    )
                    // The FontsView is created once and reused on later visits to tab 0.
                    fontsView = fontsView ?: FontsView(context, allTextForFont, true, canShowFonts)
                    fontsView?.setFontsViewActionListener(fontsViewActionListener)
                    binding.fontContainer.addView(fontsView)
                } else {
                    // The content shimmer appears only when online. The banner step below is
                    // launched either way.
                    if (NetworkUtils.isNetworkAvailable(context)){
                        hideNoInternetView()
                        showLoadingShimmer(false)
                    }

                    viewScope.launch {
                        try {
                            getBannersListForSelectedTab(context, c.position)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun setupTextualContentAdapter(
            textualRecyclerView: RecyclerView,
            adapterList: MutableList<Any>
        ) {
            try {
                // Confirms the selected category still matches screenAt, so a response for a tab
                // the user has left hides the list instead of replacing it.
                if (TextualUtils.toKeyboardFileName(categoriesList[selectedTabPosition].name) == screenAt) {
                    hideLoadingShimmer()
                    binding.recyclerViewTextualContent.visibility = View.VISIBLE
                    KeyboardEventLogger.logTabLanded(
                        screenAt,
                        screenPrevious,
                        selectedTabPosition,
                        categoriesList[selectedTabPosition].id,
                        categoriesList[selectedTabPosition].name
                    )
                    contentDynamicAdapter = TextualContentAdapter(
                        context,
                        adapterList,
                        theme,
                        selectedTabPosition,
                        categoriesList[selectedTabPosition].id,
                        categoriesList[selectedTabPosition].name,
                        screenPrevious,
                        screenAt,
                        this@TextualContentView,
                        categoriesList[selectedTabPosition].bannerSettings
                    )

                    clearItemDecorations(textualRecyclerView)

                    // The adapter is null here, so merging started at position 0 and
                    // notBannerIndex is a valid index into adapterList. A banner-only list leaves
                    // it null and gets a linear layout.
                    if (notBannerIndex == null)
                        textualRecyclerView.layoutManager = LinearLayoutManager(context)
                    else if ((adapterList[
                            notBannerIndex!!
                        ] as TextualContent).viewType == "image"
                    ) {
                        // Image content uses a grid with 8dp spacing: 4 columns in landscape and 2
                        // in portrait. Any other view type gets a linear list.
                        if (context.isLandscape()) {
                            textualRecyclerView.addItemDecoration(
                                GridSpacingItemDecoration
                                    (4, ViewUtil.dpToPx(8f, context))
                            )
                            textualRecyclerView.layoutManager = GridLayoutManager(context, 4)
                        } else {
                            textualRecyclerView.addItemDecoration(
                                GridSpacingItemDecoration
                                    (2, ViewUtil.dpToPx(8f, context))
                            )
                            textualRecyclerView.layoutManager = GridLayoutManager(context, 2)
                        }
                    } else textualRecyclerView.layoutManager = LinearLayoutManager(context)

                    textualRecyclerView.adapter = contentDynamicAdapter
                    textualRecyclerView.addOnScrollListener(recyclerViewScrollListener)
                } else {
                    binding.recyclerViewTextualContent.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun showFontsViewContainer() {
            binding.noInternetContainer.visibility = View.GONE
            binding.textualViewBackground.visibility = View.VISIBLE
            binding.fontContainer.removeAllViews()
            binding.fontContainer.visibility = View.VISIBLE
            hideLoadingShimmer()
            binding.recyclerViewTextualContent.visibility = View.GONE
        }

        /**
         * The default false leaves the tab-strip shimmer as it is, so only the content area shows
         * loading.
         */
        private fun showLoadingShimmer(shouldShowTabShimmer: Boolean = false) {
            binding.fontContainer.visibility = View.GONE
            binding.loadingShimmer.visibility = View.VISIBLE
            binding.loadingShimmerItems.visibility = View.VISIBLE
            if(shouldShowTabShimmer){
                binding.loadingShimmerTab.visibility = View.VISIBLE
            }
            binding.recyclerViewTextualContent.visibility = View.GONE
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // These static flags are shared by every panel instance and are reset so the next
            // panel starts clean.
            TextualContentAdapter.isClickLocked = false
            BannerAdsAdapter.isAnimationRunning = false
            TextualContentAdapter.isAttached = false
            nextToken = ""
            // viewScope is cancelled permanently here and is not recreated anywhere in this class.
            viewScope.cancel()
            fontsView?.removeAllViews()
            contentDynamicAdapter?.scope?.cancel()
            contentDynamicAdapter = null
            fontsView = null

            textualContentLoadFailed = null

            binding.recyclerViewTextualContent.clearOnScrollListeners()
            binding.recyclerViewTextualContent.adapter = null
            binding.tabLayout.clearOnTabSelectedListeners()

            // Stops Glide loads tied to this view.
            Glide.with(context).clear(this@TextualContentView)
        }

        /**
         * Any request error clears the loading flag and shows the server-error text in the
         * no-internet view. Its retry button reloads the categories.
         */
        override fun onError(error: ANError?) {
            try {
                textualContentLoadFailed?.onLoadFailed()
                contentLoading = false
                hideLoadingShimmer()
                binding.recyclerViewTextualContent.visibility = View.GONE

                val errorMsg = context.getString(R.string.server_error_message)
                showNoInternetView(errorMsg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onSuccess(
            response: JSONObject?,
            name: String?,
            requestedPageNumber: Int
        ) {
            // A null response returns before contentLoading is cleared.
            if (response == null) return
            try {
                // A response without a "replies" array throws here, and the catch at the end skips
                // the rest of this method.
                val dynamicItemsJsonArray: JSONArray = response.getJSONArray("replies")
                // The token is stored only for the selected tab, and the next page request sends
                // it back.
                if (name == categoriesList[selectedTabPosition].name)
                    nextToken = response.getString("nextToken")

                /*
* Adds the next page of content: the items are merged with the banners and
* either passed to the existing adapter or used to set up a new one.
* */
                if (dynamicItemsJsonArray.length() > 0 &&
                    name == categoriesList[selectedTabPosition].name
                ) {
                    // A non-empty page re-enables paging and advances the page counter sent with
                    // the next request.
                    currentPageCount++
                    shouldMakeApiRequest = true
                    val gson = Gson()

                    // Escaped backslash-n sequences in the serialized array are rewritten before
                    // Gson maps each element to TextualContent.
                    val dataArray: Array<TextualContent> = gson.fromJson(
                        dynamicItemsJsonArray.toString().replace("\\\\n", "\n"),
                        Array<TextualContent>::class.java
                    )

                    val textualContentList = dataArray.toList()
                    hideNoInternetView()
                    val finalList = mergeBannerAndTextualList(textualContentList)

                    // An existing adapter receives the merged entries through updateList;
                    // otherwise the adapter and layout are set up from them.
                    if (contentDynamicAdapter != null)
                        contentDynamicAdapter?.updateList(finalList)
                    else if (name == categoriesList[selectedTabPosition].name) {
                        setupTextualContentAdapter(binding.recyclerViewTextualContent, finalList)
                    }

                } else {
                    // An empty first page that has vertical banners stops paging and shows only
                    // the banner groups, in order. For example, 5 banners with limit 2 give
                    // ceil(2.5) = 3 groups: [0,1], [2,3] and [4].
                    if (verticalBannerItemsList.isNotEmpty() && currentPageCount == 0 && name == categoriesList[selectedTabPosition].name) {
                        shouldMakeApiRequest = false
                        textualContentLoadFailed?.onLoadFailed()
                        val finalAdBannerList = mutableListOf<Any>()
                        val value =
                            categoriesList[selectedTabPosition].bannerSettings
                        val mVerticalLimit = value?.vertical?.limit ?: Int.MIN_VALUE
                        val mVerticalCount = ceil(verticalBannerItemsList.size.toDouble() / mVerticalLimit).toInt()
                        for (ind in 0 until mVerticalCount) {
                            val list = getBannerPlacementItemsList(ind  * mVerticalLimit , verticalBannerItemsList, mVerticalLimit)
                            finalAdBannerList.add(mutableMapOf("vertical" to list))
                        }
                        setupTextualContentAdapter(binding.recyclerViewTextualContent, finalAdBannerList)
                    }
                    else if (currentPageCount != 0 && name == categoriesList[selectedTabPosition].name){
                        shouldMakeApiRequest = false
                        textualContentLoadFailed?.onLoadFailed()
                    }
                    else hideNoInternetView()
                }
                contentLoading = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private suspend fun getBannersListForSelectedTab(
            context: Context,
            selectedTabPosition: Int
        ) = withContext(Dispatchers.IO) {
            // Runs the banner step for the given tab position on the IO dispatcher.
            FetchBannersCoroutine(context, selectedTabPosition)
        }

        private suspend fun getCategoriesList(context: Context) =
            withContext(Dispatchers.IO) {

                // Filled with the common parameters before the request is built.
                val queryParams = HashMap<String, String>()

                // get normal params
                populatesQueryParameters(queryParams)

                // Fetch the categories and hand the response to the callback.
                AndroidNetworking
                    .get(ApiEndPoint.backend("https://api.keyboard-content.example/v5/quickReplyCategories"))
                    .setTag(TAG)
                    .setOkHttpClient(okHttpClient)
                    .setPriority(Priority.IMMEDIATE)
                    .addQueryParameter(queryParams)
                    .setMaxAgeCacheControl(24, TimeUnit.HOURS)
                    .build().getAsJSONObject(CategoriesResponseCallback(this@TextualContentView, context))
            }

        /**
         * Runs on IO inside viewScope, so a tab change can cancel it before the request is sent.
         */
        private fun getItemForSelectedTab(
            categoryId: Int,
            categoryName: String,
            nextToken: String,
            currentPage: Int,
            applicationContext: JsonResponseCallback
        ) = viewScope.launch(Dispatchers.IO) {

            val queryParams = HashMap<String, String>()

            if (!NetworkUtils.isNetworkAvailable(context)) {
                contentLoading = false
                // showNoInternetView switches to Main itself, so calling it from this IO coroutine
                // is allowed.
                showNoInternetView()
                return@launch
            } else if (!shouldMakeApiRequest) {
                textualContentLoadFailed?.onLoadFailed()
                return@launch
            } else {
                try {
                    // If encrypting the advertising id fails, the parameter is left out and the
                    // request still goes ahead.
                    val encryptedAdvertiseId =
                        BobbleOneWayEncryption.encryptString(UserPrefs.getInstance().advertisingId)
                    queryParams["encryptedAdvertisingId"] = encryptedAdvertiseId
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The category, token, page, limit and share keys are written after the common
                // parameters, so they replace any same-named keys.
                populatesQueryParameters(queryParams)
                try {
                    queryParams["categoryId"] = categoryId.toString()
                    queryParams["nextToken"] = nextToken
                    queryParams["page"] = currentPage.toString()

                    queryParams["limit"] =
                        FontPrefs.getInstance().paginationLimit.toString()

                    queryParams["embedShareURL"] =
                        if (FontPrefs.getInstance().isEmbedShareUrlEnabled) "1" else "0"

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                AndroidNetworking
                    .get(ApiEndPoint.backend("https://api.keyboard-content.example/v5/quickReplies"))
                    .setTag(TAG)
                    .addQueryParameter(queryParams)
                    .setOkHttpClient(okHttpClient)
                    .setPriority(Priority.IMMEDIATE)
                    .setMaxAgeCacheControl(24, TimeUnit.HOURS)
                    .build()
                    .getAsJSONObject(ForwardingResponseCallback(applicationContext, categoryName, categoryId))
            }
        }

        /**
         * Launches on viewScope, so a tab change or detach also stops this response handling.
         */
        internal fun handleResponse(response: JSONObject) =
            viewScope.launch { HandleResponseCoroutine(response, this@TextualContentView) }

        private suspend fun populatesQueryParameters(queryParams: HashMap<String, String>) =
            withContext(Dispatchers.IO) {
                PopulateQueryParamsCoroutine(queryParams)()
            }

        /**
         * Launches on Main because callers may be on IO. A null msg keeps the text already shown.
         */
        internal fun showNoInternetView(msg: String? = null) =
            viewScope.launch(Dispatchers.Main) {
                KeyboardEventLogger.logErrorOccurred(
                    "error_occurred",
                    "", "No Internet Case User Interface Loaded.",
                    "TextualContentView", AnalyticsKeys.viewKey
                )
                hideLoadingShimmer()

                val colorInt: Int =
                    if (theme.isLightTheme)
                        ContextCompat.getColor(context, R.color.black)
                    else ContextCompat.getColor(context, R.color.white)
                binding.noInternetTextView.setTextColor(colorInt)

                binding.noInternetContainer.visibility = View.VISIBLE
                binding.textualViewBackground.visibility = View.GONE
                msg?.let {
                    binding.noInternetTextView.text = it
                }

                // The click listener is replaced on each call. A tap while offline does nothing;
                // otherwise it hides the error, shows the content shimmer and reloads the
                // categories from the start.
                binding.noInternetRetryButton.setOnClickListener {
                    if (!NetworkUtils.isNetworkAvailable(context)) return@setOnClickListener
                    hideNoInternetView()
                    showLoadingShimmer()
                    viewScope.launch {
                        try {
                            getCategoriesList(context)
                        }catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }
            }

        /**
         * Lets the adapter side reach the content list and ask whether a page is loading.
         */
        override fun getRecyclerView(): RecyclerView = binding.recyclerViewTextualContent

        override fun isContentLoading(): Boolean = contentLoading
    }
