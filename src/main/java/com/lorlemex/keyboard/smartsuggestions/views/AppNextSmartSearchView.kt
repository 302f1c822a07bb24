/*
 * Shows a quick-search panel inside the keyboard. initView inflates layout_quick_search into this
 * view. When it is given a config pair, it also builds an ad payload from the keyboard's
 * dictionaries, a copy of the clipboard state and colors picked from the theme, then adds a
 * QuickSearchView to the inflated parent_view. Later text and language changes are passed to that
 * child, but only while it reports itself visible. The two XML constructors call initView with no
 * pair, so they only inflate the layout.
 */
package com.lorlemex.keyboard.smartsuggestions.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.prefs.AdsPrefs
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.smart_suggestions.CategoryDictionaryMapperImpl
import com.android.inputmethod.keyboard.smart_suggestions.DynamicAdsDictionaryMapperImpl
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.lorlemex.keyboard.R
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import com.lorlemex.keyboard.model.AppStoreAdsSettings
import com.lorlemex.keyboard.services.BobbleKeyboardService
import com.lorlemex.keyboard.singletons.ThemeIconManager
import com.lorlemex.keyboard.smartsuggestions.ContactsDictionaryMapperImpl
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.presentation.QuickSearchView
import ads.AdsInitPayload
import ads.config.ColorPayload
import clipboard.ClipboardTextState
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.Disposable
import java.util.regex.Pattern

class AppNextSmartSearchView : LinearLayout {

    var mIsAppNExtSmartSearchEnable = false
    private var mCanShowIt = true
    /**
     * Stays null until initView runs with a non-null config pair, so every method that forwards to
     * it checks for null first.
     */
    private var mQuickSearchView: QuickSearchView? = null

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.mContext = context
        initView()
    }

    private lateinit var mCurrentPackage: String
    private var mTextOnField = ""
    private var mCanShowBigIconView = false
    /**
     * Stores the package and field text that a later initView(configPair) call reads. This
     * constructor never inflates the layout, so the caller must call initView itself, and
     * mCurrentPackage is set only here.
     */
    constructor(context: Context, currentPackageName: String, textOnField: String) : super(
        context
    ) {
        this.mContext = context
        this.mCurrentPackage = currentPackageName
        this.mTextOnField = textOnField
        mOneAdReceived = false
    }

    private var mParentView: View? = null

    /**
     * Inflating with this view as root attaches the layout directly. With a null pair nothing more
     * happens. With a pair, mCurrentPackage must already be set, because it is lateinit.
     */
    fun initView(configPair: Pair<String, VelviTecConfig>? = null) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mParentView = inflater.inflate(R.layout.layout_quick_search, this)

        val colorPalletePayload = getAdColors(context)
        configPair?.let {
            val quickSearchPayload = AdsInitPayload(
                mCurrentPackage,
                mTextOnField,
                colorPalletePayload,
                CategoryDictionaryMapperImpl(it.second.appType),
                DynamicAdsDictionaryMapperImpl(),
                ContactsDictionaryMapperImpl(
                    KeyboardSwitcher.getInstance().bobbleKeyboard.dictionaryFacilitator
                        .contactsBinaryDictionary
                ),
            )
            // A copy of the keyboard's clipboard state, not yet used by a card.
            DirectAdsSDK.clipBoardData = ClipboardTextState().apply {
                    text = BobbleKeyboardService.clipboardTextState.text
                    copiedAt = BobbleKeyboardService.clipboardTextState.copiedAt
                    id = BobbleKeyboardService.clipboardTextState.id
                    canShow = BobbleKeyboardService.clipboardTextState.canShow
                    // The copy always starts unconsumed, whatever the keyboard's own state says.
                    isConsumed = false
            }
            // This is false in landscape, and also when the keyboard or its resources are null,
            // since a null orientation never equals portrait.
            val isPortrait =
                KeyboardSwitcher.getInstance().bobbleKeyboard?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
            mQuickSearchView = QuickSearchView(
                ContextUtils.Modifier(mContext).updateUiMode(!ThemeIconManager.getInstance().theme.isLightTheme).modify(),
                mCurrentPackage,
                mTextOnField,
                quickSearchPayload,
                it,
                isPortrait
            )

            // parent_view comes from the layout inflated earlier in this same call.
            findViewById<RelativeLayout>(R.id.parent_view).addView(mQuickSearchView)
            if (mQuickSearchView != null) {
                // addView has already given the child default params, and these are overwritten to
                // full width and wrapped height.
                val parms = mQuickSearchView!!.layoutParams
                parms.height = ViewGroup.LayoutParams.WRAP_CONTENT
                parms.width = ViewGroup.LayoutParams.MATCH_PARENT
                mQuickSearchView!!.layoutParams = parms
                mQuickSearchView!!.invalidate()
            }
        }
    }

    /**
     * On a light theme the heading is white on a transparent background. On a dark theme the panel
     * gets its own dark background, and a border color is set only in that case.
     */
    private fun getAdColors(context: Context) = if (ThemeIconManager.getInstance().theme.isLightTheme) {
        ColorPayload(
            headingTextColor = Color.WHITE,
            bgColor = ContextCompat.getColor(context, R.color.transparent)
        )
    } else {
        ColorPayload(
            bgColor = ContextCompat.getColor(context, R.color.smart_search_view_dark),
            headingTextColor = Color.WHITE,
            borderColor = ContextCompat.getColor(context, R.color.kb_dark_bg_color)
        )
    }

    /**
     * The call is dropped, not queued, when the child is missing or hidden.
     */
    fun onLanguageChange(currentInputText: String) {
        mQuickSearchView?.let {
            if (it.isVisible()) {

                it.onLanguageChange(currentInputText)
            }
        }
    }

    /**
     * Null text is ignored. Text is passed on only while the child exists and is visible.
     */
    fun processSmartSuggestionsModuleText(text: String?) {
        if (text != null) {
            if (mQuickSearchView?.isVisible() == true) {
                mQuickSearchView?.handleTextInput(text)
            }
        }
    }

    /**
     * This reflects the visibility of this container only, not the child's own isVisible().
     */
    val isVisible: Boolean
        get() {
            return visibility == VISIBLE
        }

    val mNativeAds = ArrayList<Any>(3)
    private var mOneAdReceived: Boolean = false
    var mAppStoreAdsSettings: AppStoreAdsSettings =
        AppStoreAdsSettings()
    val mSmartAds = ArrayList<Any>()
    val mFilterList = ArrayList<Any>()
    /**
     * Read from AdsPrefs once, when the view is constructed.
     */
    var SMART_AD_COUNT: Int = AdsPrefs.getInstance().velviTecCount
    var mCategoriesSmartSearch: BobbleTransliterator? = null
    var mCategoriesDict: ReadOnlyBinaryDictionary? = null
    private var mDisposable: Disposable? = null
    private var mLayoutsModel: LayoutsModel? = null

    var mLastCategory = ArrayList<String>()
    var mLastTypedText = ""
    internal lateinit var mContext: Context
    var mCanShowSmartSearch = true
    private val mGetCategoryPublishSubject: PublishSubject<String> =
        PublishSubject.create()

    private val MINIMUM_LENGTH_SMART_SEARCH = 1

    private var pattern: Pattern? = null

}
