/*
 * A keyboard search panel that shows up to three keyword suggestions for stickers, GIFs, GIF
 * movies or web search. It merges three sources: server suggestions, recent searches stored in the
 * Room database, and trending keywords cached in preferences. The caller constructs it, sets
 * listeners, then calls init(). init() inflates and themes the layout, refreshes trends in the
 * background, loads a first list, and wires a debounced text stream that queries again after each
 * edit. Results arrive on the main thread as an ordered map from keyword to source tag and are
 * handed to a single TrendingSearchAdapter. The companion keeps typed text, edit mode and
 * visibility, which all instances share.
 */
package com.lorlemex.keyboard.content.contentDialog

import analytics.ContentEvents
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.CachedEntry
import com.bumptech.glide.Glide
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.R.id as ViewIds
import com.lorlemex.keyboard.content.ContentType2
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText
import com.lorlemex.keyboard.custom.webSearch.SearchPanelAdapter
import com.lorlemex.keyboard.custom.webSearch.helper.SearchViewHelper
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.singletons.ThemeIconManager
import app.gifs.GifApi
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit
import app.prefs.GifMovieSearchPrefs
import app.prefs.GifSearchPrefs
import app.prefs.StickerSearchPrefs
import search.SuggestionResponse
import trends.TrendsResponse
import app.util3.NetworkUtils
import app.util3.StringUtils2

/**
 * Implements TrendingItemListener, so taps in the adapter land in tapOnItem. tapOnItem writes the
 * keyword into the edit box, and that edit feeds the debounced query like typing does.
 */
class CommonSearchDialog : RelativeLayout,
    TrendingSearchAdapter.TrendingItemListener {
    /**
     * Set true by initUi and false on detach, and reported by isViewAttached.
     */
    private var isView = true
    private var searchPanelAdapter: SearchPanelAdapter? = null

    /**
     * State here is static, so it outlives any one panel and is shared by every instance; a new
     * panel sees the previous one's text until reset() runs.
     */
    companion object {
        private var isEditMode = false
        private var isVisible = false
        private var typedText: String = ""
        /**
         * 24 × 60 × 60 × 1000 = 86400000 ms; passed with the current time to deleteExpired when
         * recent entries are pruned.
         */
        private var expireTimeInMilliSec: Long = 86400000 // one day
        private var TEXT_LIMIT = 16
        /**
         * Source tags stored as map values for each suggestion: recent is 1, server is 2, trending
         * is 3; the map is passed as is to TrendingSearchAdapter.
         */
        private var IS_RECENT = 1
        private var IS_TRENDING = 3
        private var IS_SERVER_ITEM = 2

        /**
         * Clears the shared text and edit mode together; both are read through the alias accessors
         * below.
         */
        fun reset() {
            setTypedText("")
            setEditMode(false)
        }

        fun setTypedText(text: String) {
            typedText = text
        }

        fun isVisible(): Boolean {
            return isVisible
        }

        fun setEditMode(isEditMode: Boolean) {
            Companion.isEditMode = isEditMode
        }

        /**
         * getSearchText/setSearchText and isSearchActive/setSearchActive are aliases for typedText
         * and isEditMode.
         */
        fun getSearchText(): String = typedText

        fun setSearchText(text: String) = setTypedText(text)

        fun isSearchActive(): Boolean = isEditMode

        fun setSearchActive(active: Boolean) = setEditMode(active)


    }

    /**
     * Invoked from onDetachedFromWindow when a listener has been set via setActionListener.
     */
    interface CommonSearchDialogInterface {
        fun closeDialog()
    }

    private lateinit var parentPanelView: FrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var bobbleEditText: BobbleEditText
    private lateinit var searchIconView: ImageView
    private lateinit var panelCardView: CardView
    private lateinit var editTextParentView: LinearLayout
    private var mOnboardingKeyboard = false
    /**
     * Sent with the GIF-movie suggestion and trend requests and exposed by getVersionCode.
     */
    private val versionCode = 144000001
    private lateinit var mContext: Context
    /**
     * Seeded by the primary constructor and shown in the edit box by initUi; the debounce
     * subscriber later replaces it with the trimmed typed text, which getSearchItem queries.
     */
    private lateinit var mText: String
    /**
     * Compared against ContentType2 names to pick the preferences, suggestion API, stored recent
     * type and hint.
     */
    private lateinit var mType: String
    private var mIsWebSearchView = false
    private lateinit var mCurrentText: String
    /**
     * -1 when built from XML attributes; returned as is by getEditTextId.
     */
    private var mEditTextId: Int

    private var mAdapter: TrendingSearchAdapter? = null
    private var mTrendingSearchListener: TrendingSearchAdapter.TrendingSearchListener? = null
    private var mCommonSearchDialogInterface: CommonSearchDialogInterface? = null
    private lateinit var mCrossBtn: ImageView

    /**
     * Holds the suggestion and trend-refresh subscriptions; on detach it is cleared then disposed,
     * and RxJava disposes anything added to it after that at once.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Programmatic constructor; nothing is inflated until init() runs, so lateinit views are unset
     * before that.
     */
    constructor(context: Context, text: String, type: String, isWebSearchView: Boolean, currentText: String, editTextId: Int) : super(context) {
        mText = text
        mType = type
        mContext = context
        mIsWebSearchView = isWebSearchView
        mCurrentText = currentText
        mEditTextId = editTextId
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mEditTextId = -1
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mEditTextId = -1
        mContext = context
    }

    /**
     * Asks the DAO to drop entries older than the window, using the current time, on an io thread;
     * both result and error are ignored.
     */
    private fun deleteRecentSearchItem() {
        Single.fromCallable {
            AppDatabase.getInstance().searchedContentDao().deleteExpired(System.currentTimeMillis(),
                expireTimeInMilliSec
            )
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ }, { })
    }

    /**
     * Measuring with UNSPECIFIED specs gives the content's natural height. The view then grows
     * from 0 to that height; for example, a card measuring 300 px animates 0→300 and stays at 300.
     */
    private fun expand(v: View) {
        v.visibility = View.VISIBLE
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        v.measure(widthSpec, heightSpec)

        slideAnimator(v, 0, v.measuredHeight).start()
    }

    /**
     * Bridges the TextWatcher to a PublishSubject, so only edits made after subscription are seen.
     * Each edit toggles the clear button and emits the full untrimmed text.
     */
    private fun fromView(searchView: BobbleEditText): Observable<String> {
        val subject = io.reactivex.subjects.PublishSubject.create<String>()
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Whitespace-only text counts as empty and hides the clear button.
                if (s.trim().isEmpty())
                    mCrossBtn.visibility = View.GONE
                else
                    mCrossBtn.visibility = View.VISIBLE
                subject.onNext(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        return subject
    }

    private fun getBuggy(mText: String): Single<SuggestionResponse> {
        return GifApi.getGifMovieSearchSuggestion(mText, versionCode)
    }

    private fun getGif(mText: String): Single<SuggestionResponse> {
        return GifApi.getGifSearchSuggestion(mText)
    }

    /**
     * Cached trends for the current type; any other type, including web search, gets an empty
     * TrendsResponse and so contributes no trending items.
     */
    private fun getListFromSharePref(): TrendsResponse {
        return if (mType == ContentType2.STICKER.name) {
            StickerSearchPrefs.getInstance().trendsModel
        } else if (mType == ContentType2.GIF.name) {
            GifSearchPrefs.getInstance().getTrends()
        } else if (mType == ContentType2.GIF_MOVIES.name) {
            GifMovieSearchPrefs.getInstance().getTrends()
        } else {
            TrendsResponse()
        }
    }

    /**
     * Chooses the suggestion request by type and returns null for any other type.
     */
    private fun getSearchItem(): Single<SuggestionResponse>? {
        return when (mType) {
            ContentType2.STICKER.name -> {
                getSticker(mText)
            }
            ContentType2.GIF.name -> {
                getGif(mText)
            }
            ContentType2.GIF_MOVIES.name -> {
                getBuggy(mText)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Keeps the first three distinct trending keywords in stored order, each tagged trending;
     * trends [a, a, b, c, d] give {a, b, c}.
     */
    private fun getSeededTrendList(): LinkedHashMap<String, Int> {
        val linkedHashMap = LinkedHashMap<String, Int>()
        val mList = getListFromSharePref().trends
        for (i in 0 until mList.size) {
            if (!linkedHashMap.containsKey(mList[i].keyword)) {
                linkedHashMap[mList[i].keyword] = IS_TRENDING
            }
            if (linkedHashMap.size >= 3) {
                break // we want only 3 items no more
            }
        }
        return linkedHashMap
    }

    private fun getSticker(mText: String): Single<SuggestionResponse> {
        return GifApi.getStickerSearchSuggestion(mText)
    }

    /**
     * Returns early on a null view. Otherwise it binds views, styles them for a dark or light
     * theme, loads the background for image themes, and picks the hint by type.
     */
    private fun initUi(itemView: View?) {
        if (itemView == null) return
        recyclerView = itemView.findViewById(R.id.search_item_recyclerview)
        parentPanelView = itemView.findViewById(R.id.search_panel_parent)
        // An empty click listener makes the panel clickable, so taps on its background are
        // consumed here.
        parentPanelView?.setOnClickListener {}
        panelCardView = itemView.findViewById(R.id.content_card_view)
        bobbleEditText = itemView.findViewById(R.id.gif_movies_edittext)
        searchIconView = itemView.findViewById(R.id.search_icon)
        editTextParentView = itemView.findViewById(R.id.editTextParentView)
        mCrossBtn = itemView.findViewById(R.id.clearTextButton)
        // The text watcher is not attached yet at this point, so this text does not start a query.
        bobbleEditText?.setText(mText)

        isView = true
        val theme = ThemeIconManager.getInstance().theme
        if (!theme.isLightTheme) {
            bobbleEditText?.setTextColor(context.getColor(R.color.white))
            bobbleEditText?.background = context.getDrawable(R.drawable.background_edittext_dark)
            bobbleEditText?.setHintTextColor(context.getColor(R.color.editetxt_search_hint_dark))
            searchIconView?.setImageDrawable(context.getDrawable(R.drawable.ic_search_dark))
            editTextParentView?.setBackgroundColor(context.getColor(R.color.search_bg_dark))
            mCrossBtn.setImageDrawable(context.getDrawable(R.drawable.ic_clear_text_dark))
            panelCardView.setCardBackgroundColor(context.getColor(R.color.search_bg_dark))

            val themeType = theme.themeType
            if (themeType.contains("image")) {
                loadTheme()
                // On dark image themes the content card gets its own dark panel colour on top of
                // the loaded background.
                findViewById<CardView>(ViewIds.searchContentCardView).setCardBackgroundColor(context.getColor(R.color.bg_content_search_panel_dark))
            } else {
                parentPanelView.setBackgroundColor(Color.parseColor(theme.topBarBackgroundColor))
            }
        } else {
            bobbleEditText?.background = context.getDrawable(R.drawable.background_edittext)
            mCrossBtn.setImageDrawable(context.getDrawable(R.drawable.cancel))
            searchIconView?.setImageDrawable(context.getDrawable(R.drawable.ic_search_black_24dp))

            val themeType = theme.themeType
            if (themeType.contains("image")) {
                loadThemeForLight()
            } else {
                findViewById<AppCompatImageView>(ViewIds.topBarBackgroundImage).setBackgroundColor(Color.parseColor(theme.topBarBackgroundColor))
                findViewById<AppCompatImageView>(ViewIds.topBarBackgroundImage).visibility = View.VISIBLE
            }
        }

        // "STICKER" in any case gets the sticker hint, any other non-empty type gets the GIF hint,
        // and an empty type gets the web hint.
        if (mType.equals("STICKER", ignoreCase = true)) {
            bobbleEditText.setHint(R.string.search_sticker)
        } else if (mType.isNotEmpty()) {
            bobbleEditText.setHint(R.string.search_gif)
        } else {
            bobbleEditText.setHint(R.string.search_on_web)
        }

    }

    /**
     * Runs on an io thread and keeps every distinct recent entry, in DAO order, tagged recent. It
     * then tops up with seeded trends only while the map is under three. Example: recent [cat] and
     * trends [cat, dog, fox] give {cat:1, dog:3, fox:3}. Errors are ignored.
     */
    private fun loadSeededData() {
        Single.fromCallable {
            val linkedHashMap = LinkedHashMap<String, Int>()
            val mList = AppDatabase.getInstance().searchedContentDao().getByType(if (mIsWebSearchView) SearchViewHelper.TYPE_WEB_SEARCH_VIEW else mType)
            for (item in mList) {
                if (!linkedHashMap.containsKey(item.gifText)) {
                    linkedHashMap[item.gifText] = IS_RECENT
                }
            }
            for ((subText, value) in getSeededTrendList()) {
                if (!linkedHashMap.containsKey(subText)) {
                    if (linkedHashMap.size < 3) {
                        linkedHashMap[subText] = value
                    }
                }
            }
            linkedHashMap
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ mapItems -> setAdapter(mapItems) }, { })
    }

    /**
     * Runs only when the theme has a stored image path. Glide loads that file into the background
     * image, then the top bar colour, the overlay opacity and visibility are applied.
     */
    private fun loadTheme() {
        val theme = ThemeIconManager.getInstance().theme
        if (StringUtils2.isNotEmpty(theme.storedThemeBackgroundImage)) {
            Glide.with(mContext).load(Uri.fromFile(File(theme.storedThemeBackgroundImage!!)))
                    .into(findViewById<AppCompatImageView>(ViewIds.themeBackgroundImage))

            findViewById<AppCompatImageView>(ViewIds.themeBackgroundImage).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(ViewIds.topBarBackgroundImage).setBackgroundColor(Color.parseColor(theme.topBarBackgroundColor))
            findViewById<AppCompatImageView>(ViewIds.themeOverlayImage).alpha = theme.keyboardOverlayOpacity
            findViewById<AppCompatImageView>(ViewIds.themeOverlayImage).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(ViewIds.topBarBackgroundImage).visibility = View.VISIBLE
        }
    }

    /**
     * Applies the same steps as loadTheme for light themes.
     */
    private fun loadThemeForLight() {
        val theme = ThemeIconManager.getInstance().theme
        if (StringUtils2.isNotEmpty(theme.storedThemeBackgroundImage)) {
            Glide.with(mContext).load(Uri.fromFile(File(theme.storedThemeBackgroundImage!!)))
                    .into(findViewById<AppCompatImageView>(ViewIds.themeBackgroundImage))
            findViewById<AppCompatImageView>(ViewIds.themeBackgroundImage).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(ViewIds.topBarBackgroundImage).setBackgroundColor(Color.parseColor(theme.topBarBackgroundColor))
            findViewById<AppCompatImageView>(ViewIds.topBarBackgroundImage).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(ViewIds.themeOverlayImage).alpha = theme.keyboardOverlayOpacity
            findViewById<AppCompatImageView>(ViewIds.themeOverlayImage).visibility = View.VISIBLE
        }
    }

    /**
     * Used as the offline and error fallback; the list then comes only from recent and trending
     * entries.
     */
    private fun loadInitState() {
        loadSeededData()
    }

    /**
     * An empty map is ignored, so the previous list stays on screen. The first non-empty map
     * creates the adapter, attaches the layout manager and expands the card; later maps update the
     * adapter in place.
     */
    private fun setAdapter(mapItems: LinkedHashMap<String, Int>) {
        if (mapItems.size == 0) return
        if (mAdapter != null) {
            mAdapter!!.updateList(mapItems)
            return
        }
        // A layout direction other than 0 (left-to-right) means right-to-left, so the edit text is
        // aligned to the end.
        if (ViewCompat.getLayoutDirection(this) != 0) {
            bobbleEditText!!.gravity = Gravity.END
        }

        mAdapter = TrendingSearchAdapter(mapItems, mType, context, ViewCompat.getLayoutDirection(this), isWebSearchPanel())
        // Listeners reach the adapter only if setListener was called before the adapter was first
        // created.
        if (mTrendingSearchListener != null) {
            mAdapter!!.setListeners(mTrendingSearchListener!!, this, isWebSearchPanel())
        }
        val layoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = mAdapter
        expand(panelCardView)
    }

    /**
     * When offline it falls back to seeded data. Otherwise it fetches server suggestions for mText
     * and fills up to three slots on an io thread: server keywords first, then recent entries,
     * then cached trends. Example: server [cat, cat, cats] and recent [dog] give {cat:2, cats:2,
     * dog:1}. On error it reloads the seeded list. The lock covers only setting up the chain, not
     * the async mapping.
     */
    @Synchronized
    private fun setAdapterByTypedText() {
        if (!NetworkUtils.isConnected(mContext)) {
            loadInitState()
            return
        }
        val disposable = getSearchItem()?.map { response ->
            val mapItems = LinkedHashMap<String, Int>()
            if (response.suggestions.size >= 0) {
                for (suggestion in response.suggestions) {
                    if (mapItems.containsKey(suggestion.keyword))
                        continue
                    mapItems[suggestion.keyword] = IS_SERVER_ITEM
                    if (mapItems.size >= 3) {
                        break
                    }
                }
                // Recent entries fill slots only while fewer than three server keywords were kept.
                val mRecentList = AppDatabase.getInstance().searchedContentDao().getByType(if (mIsWebSearchView) SearchViewHelper.TYPE_WEB_SEARCH_VIEW else mType)
                for (item in mRecentList) {
                    if (mapItems.size >= 3) {
                        break
                    }
                    if (!mapItems.containsKey(item.gifText))
                        mapItems[item.gifText] = IS_RECENT
                }

                if (mapItems.size < 3) {
                    val mTrend = getListFromSharePref().trends
                    for (keywordEntity in mTrend) {
                        if (mapItems.size >= 3)
                            break
                        if (!mapItems.containsKey(keywordEntity.keyword))
                            mapItems[keywordEntity.keyword] = IS_TRENDING
                    }
                }
            }

            mapItems
        }?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                ?.subscribe({ lhm -> setAdapter(lhm) }) { throwable -> loadInitState() }

        // Tracked so that detaching cancels an in-flight request.
        disposables.add(disposable!!)
    }

    /**
     * Same flow as setAdapter but without the empty check, so an empty web result clears an
     * existing list or creates an adapter with no rows.
     */
    private fun setSearchViewAdapter(mapItems: LinkedHashMap<String, Int>) {

        if (mAdapter != null) {
            mAdapter!!.updateList(mapItems)
            return
        }
        if (ViewCompat.getLayoutDirection(this) != 0) {
            bobbleEditText!!.gravity = Gravity.END
        }

        mAdapter = TrendingSearchAdapter(mapItems, mType, context, ViewCompat.getLayoutDirection(this), isWebSearchPanel())
        if (mTrendingSearchListener != null) {
            mAdapter!!.setListeners(mTrendingSearchListener!!, this, isWebSearchPanel())
        }
        val layoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = mAdapter
        expand(panelCardView)
    }

    /**
     * Looks the edit text up by id at call time rather than using the bound bobbleEditText.
     */
    private fun setSearchEditText(text: String) {
        val searchEditText = findViewById<BobbleEditText>(ViewIds.searchEditText)
        searchEditText.setText(text)
    }

    /**
     * Each animation frame writes the value into the view's layout height; assigning layoutParams
     * again triggers a relayout. The caller must call start().
     */
    private fun slideAnimator(v: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { valueAnimator ->
            val animatedHeight = valueAnimator.animatedValue as Int
            val layoutParams = v.layoutParams
            layoutParams.height = animatedHeight
            v.layoutParams = layoutParams
        }

        return animator
    }

    /**
     * Skipped when offline. Sticker, GIF and GIF-movie trends are fetched in sequence, and each
     * response is saved to its preferences before the next request starts. A failure at any stage
     * skips the later stages, and errors are swallowed.
     */
    private fun updateTrendingSearchFromServer() {
        if (!NetworkUtils.isConnected(mContext)) {
            return
        }
        val disposable = GifApi.getStickerTrends()
                .doOnError { throwable -> StringBuilder().append(throwable.message).append("") }
                .flatMap { trendsResponse ->
                    StickerSearchPrefs.getInstance().saveTrends(trendsResponse)
                    StickerSearchPrefs.getInstance().applyChanges()
                    GifApi.fetchTrendingGifSearches()
                }.flatMap { gifTrendsResponse ->
                    try {
                        GifSearchPrefs.getInstance().saveTrends(gifTrendsResponse)
                        GifSearchPrefs.getInstance().applyEdits()
                        GifApi.fetchMovieGifTrendingSearches(versionCode)
                    } catch (ex: Exception) {
                        null
                    }

                }.map { movieGifTrendsResponse ->
                    GifMovieSearchPrefs.getInstance().saveTrends(movieGifTrendsResponse)
                    GifMovieSearchPrefs.getInstance().applyEdits()
                    ""
                }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ }, { throwable -> })

        disposables.add(disposable)
    }

    /**
     * Clearing the field fires the watcher, so an empty query also passes through the debounce.
     */
    fun cleanText() {
        bobbleEditText!!.setText("")
        typedText = ""
    }

    /**
     * In web mode a blank item is ignored; otherwise it is stored under the web search type. In
     * other modes the tapped item wins, then the current trimmed text; if both are empty nothing
     * is stored. Inserts run on an io thread with the result ignored, and the stored rows feed
     * later recent lists.
     */
    fun commitSearchText(item: String) {
        if (mIsWebSearchView) {
            if (item.trim() == "") {
                return
            } else {
                val cachedEntry = CachedEntry(item, SearchViewHelper.TYPE_WEB_SEARCH_VIEW)
                Single.fromCallable { AppDatabase.getInstance().searchedContentDao().insert(cachedEntry) }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ }, { })

            }
        } else {
            val typedText = typedText()
            val cachedEntry = if (StringUtils2.isEmpty(item)) {
                if (StringUtils2.isEmpty(typedText)) {
                    return
                } else {
                    CachedEntry(typedText, mType)
                }
            } else {
                CachedEntry(item, mType)
            }
            Single.fromCallable { AppDatabase.getInstance().searchedContentDao().insert(cachedEntry) }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ }, { })
        }
    }


    /**
     * Besides returning the type, it copies the current trimmed text into the shared typedText.
     */
    fun getViewType(): String {
        typedText = typedText()
        return mType
    }

    /**
     * Order matters: the view must be inflated and initUi run before anything touches the lateinit
     * views. Edit mode is reset and a trend refresh starts before the first list loads.
     */
    fun init() {
        ContentEvents.logSearchBoxClicked(mType, isWebSearchPanel())
        updateTrendingSearchFromServer()
        isEditMode = false
        val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_gif_movie_search, this)
        initUi(view)
        // In the non-web case each branch below calls loadInitState, so the first list comes from
        // recent and trending entries; expired recent entries are then pruned.
        if (!mIsWebSearchView) {
            if (NetworkUtils.isConnected(context)) {
                if (mText.isNotEmpty()) {
                    if (mText.isNotEmpty()) {
                        loadInitState()
                    } else {
                        setAdapterByTypedText()
                    }

                } else {
                    loadInitState()

                }
            } else {
                loadInitState()
            }
            deleteRecentSearchItem()
        } else {
            // Web mode asks SearchViewHelper with an empty query plus mCurrentText, and applies
            // any non-null result.
            val searchViewHelper = SearchViewHelper()
            val searchObservable: Observable<LinkedHashMap<String, Int>>? = searchViewHelper.getSearchItems("", mCurrentText)
            searchObservable?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribe({ lhm ->
                if (lhm != null) {
                    setSearchViewAdapter(lhm)
                }
            }, { throwable -> throwable.printStackTrace() })
        }

        // Clearing the text also emits an empty string into the debounce stream; tapOnClear then
        // notifies the listener.
        mCrossBtn.setOnClickListener {
            bobbleEditText.setText("")
            mCrossBtn.visibility = View.GONE
            mTrendingSearchListener?.tapOnClear()
        }

        // Sets the initial button state by hand, because the watcher that normally toggles it is
        // attached only below.
        if (bobbleEditText.text!!.isEmpty())
            mCrossBtn.visibility = View.GONE
        else
            mCrossBtn.visibility = View.VISIBLE

        bobbleEditText.setTextIsSelectable(true)
        // Only text that stays unchanged for 550 ms passes the debounce. distinctUntilChanged then
        // drops a value equal to the previous one, so typing "cat", deleting and retyping "t"
        // queries once.
        fromView(bobbleEditText)
                .debounce(550, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ text ->
                    mText = text.trim()
                    if (!mIsWebSearchView) {
                        setAdapterByTypedText()
                    } else {
                        val searchViewHelper = SearchViewHelper()
                        val searchObservable: Observable<LinkedHashMap<String, Int>>? = searchViewHelper.getSearchItems(mText, mCurrentText)
                        searchObservable?.subscribeOn(io.reactivex.schedulers.Schedulers.io())?.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())?.subscribe( {lhm ->
                            if (lhm != null) {
                                setSearchViewAdapter(lhm)
                            }
                        }, { throwable -> throwable.printStackTrace() })
                    }
                }) { throwable -> }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sets the shared flag, so isVisible() reflects the most recently attached or detached
        // panel.
        isVisible = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing first cancels the pending requests; after dispose this container rejects
        // further work.
        disposables.clear()
        disposables.dispose()
        isVisible = false
        isView = false
        if (mCommonSearchDialogInterface != null) {
            mCommonSearchDialogInterface!!.closeDialog()
        }
    }

    fun setActionListener(commonSearchDialogInterface: CommonSearchDialogInterface) {
        mCommonSearchDialogInterface = commonSearchDialogInterface
    }

    /**
     * Must be called before the first adapter is created, because setAdapter forwards listeners
     * only at creation.
     */
    fun setListener(mTrendingSearchListener: TrendingSearchAdapter.TrendingSearchListener?) {
        this.mTrendingSearchListener = mTrendingSearchListener
    }

    fun setText() {
        typedText = typedText()
    }

    /**
     * Writing the keyword fires the watcher, so after the debounce the chosen item is queried too.
     * The cursor is placed at the end. Exceptions are printed and swallowed.
     */
    override fun tapOnItem(searchItem: String, type: String) {
        try {
            bobbleEditText!!.setText(searchItem)
            bobbleEditText!!.setSelection(searchItem.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Throws if called before initUi has bound the edit text.
     */
    fun typedText(): String {
        return bobbleEditText!!.text!!.trim().toString()
    }

    fun getEditTextId(): Int {
        return mEditTextId
    }

    fun getVersionCode(): Int {
        return this.versionCode
    }

    fun isViewAttached(): Boolean {
        return this.isView
    }

    /**
     * Both getter and setter pairs read and write the same mOnboardingKeyboard flag; this class
     * does not read it otherwise.
     */
    fun getVisibleOnboardingKeyboard(): Boolean {
        return this.mOnboardingKeyboard
    }

    fun getMOnboardingKeyboard(): Boolean {
        return this.mOnboardingKeyboard
    }

    fun isVisibleOnboardingKeyboard(mOnboardingKeyboard: Boolean) {
        this.mOnboardingKeyboard = mOnboardingKeyboard
    }

    fun setMOnboardingKeyboard(mOnboardingKeyboard: Boolean) {
        this.mOnboardingKeyboard = mOnboardingKeyboard
    }

    /**
     * Kept only for callers; nothing in this class reads searchPanelAdapter.
     */
    fun getSearchPanelAdapter(): SearchPanelAdapter? {
        return this.searchPanelAdapter
    }

    fun setSearchPanelAdapter(searchPanelAdapter: SearchPanelAdapter?) {
        this.searchPanelAdapter = searchPanelAdapter
    }

    /**
     * Passed to the adapter and to the analytics event logged by init.
     */
    fun isWebSearchPanel(): Boolean {
        return this.mIsWebSearchView
    }
}
