package com.quadarix.smart_suggestions.presentation

import ads.AdsInitPayload
import ads.AppInfo
import ads.NativeAd2
import ads.velvitec.VelviTecEventLogger
import analytics.createEventLogger
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import app.cardtypes.Orientation
import cardtypes.fromSerialName
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig
import com.quadarix.smart_suggestions.data.data_models.IntentOutput
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import res.IdRes
import sources.SuggestionSource
import java.util.UUID

class QuickSearchView : LinearLayout, VerticalSuggestionsAdapter.Listener {

    private var errorView: View? = null
    private var isReversedLayoutForDetailsCardUI: Boolean? = null
    private var mIsSearchedTextClick: Boolean = false
    private var parentView: View? = null
    lateinit var theme: Resources.Theme
    private var isPortrait = true
    private var mTextOnField = ""
    var miAds: List<NativeAd2> = emptyList()
    private var mLastTypedText = ""
    /**
     * One session id is generated per view instance.
     */
    private val installedAppsRequestSessionId = UUID.randomUUID().toString()
    /**
     * Replay of one lets a collector that subscribes late still receive the most recent text.
     */
    private val userInputFlow = MutableSharedFlow<String>(replay = 1)
    /**
     * A state flow drops an emission equal to its current list, so sending the same intents again
     * notifies no one.
     */
    private val newIntentFlow = MutableStateFlow<List<IntentOutput>>(emptyList())
    var languageCode: String = "en"
    private var installedApps: List<AppInfo> = emptyList()

    // Uncaught failures of the view's coroutines are swallowed by the handler.
    private val scope = MainScope() + CoroutineExceptionHandler { _, _ -> }
    private var mDictName = ""
    private var typingSuggestionSources: List<SourceLimit> = emptyList()
    private var nonTypingSuggestionSources: List<SourceLimit> = emptyList()
    private var allSuggestionSources: List<SuggestionSource> = emptyList()
    private var typingStateDebounceInterval = 200
    /**
     * Started lazily, so the package name is fetched only on the first await and then kept for the
     * life of the view's scope.
     */
    private val whatsAppPreferredPackageNameDeferred: Deferred<String> =
        scope.async(start = CoroutineStart.LAZY) {
            DirectAdsSDK.adsAppInterface.getWhatsAppPreferredPackageName()
        }
    private val whatsAppIconDrawableDeferred: Deferred<Drawable?> =
        scope.async(start = CoroutineStart.LAZY) {
            try {
                // The icon waits for the package name above; a name that is not installed yields a
                // null icon instead of an exception.
                context.packageManager.getApplicationIcon(whatsAppPreferredPackageNameDeferred.await())
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
    private val eventLogger: VelviTecEventLogger = createEventLogger("kb_smart_suggestions")
    private var nonTypingCachedAds: List<SuggestionItemWrapper> = emptyList()
    private var canShow = true
    internal var mContext: Context
    private val velviTecConfig: VelviTecConfig?
    private lateinit var mCurrentPackage: String
    private lateinit var initPayload: AdsInitPayload

    fun handleTextInput(typedText: String) {
        // A click on a searched text fills the field itself; that update is skipped once.
        if (mIsSearchedTextClick) {
            mIsSearchedTextClick = false
            return
        }

        // The comparison ignores case and surrounding whitespace, so "Hi " after "hi" emits
        // nothing and leaves the stored text unchanged.
        if (typedText.trim().equals(mLastTypedText.trim(), true)) {
            return
        }

        mLastTypedText = typedText
        mTextOnField = typedText

        scope.launch {
            userInputFlow.emit(mLastTypedText)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()


        val key = DirectAdsSDK.adsAppInterface
        val adCache = key.adServiceInstance

        val config: Pair<String, VelviTecConfig>? =
            adCache?.adCacheManager?.getConfig(
                mCurrentPackage,
                DirectAdsSDK.adsAppInterface.fieldTypeWithHint,
                isFirstLink = false,
                orientation = isPortrait
            )

        // No config for the current package and field means nothing may be shown, so the parent is
        // hidden.
        canShow = (config != null)

        if (!canShow) {
            parentView?.isVisible = false
        }

        checkForTopBar(false, velviTecConfig?.uiType.fromSerialName())


    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val key = DirectAdsSDK.adsAppInterface
        val adCache = key.adServiceInstance

        // With no allowed placement ids, the request manager is told the allowed providers went
        // unused.
        if (eventLogger.allowedPlacementIds.isEmpty()) {
            adCache?.adRequestManager?.onAppsNotUsed(eventLogger.allowedProviders)
        }

        allSuggestionSources.forEach { source ->
            source.reset()
        }
        // Once cancelled, this scope cannot start new coroutines, so later launches and lazy
        // awaits on this instance do not run.
        scope.cancel()
        DirectAdsSDK.adsAppInterface.showTopBars()


        initPayload.categoryDictionaryMapper.closeDictionary()

        parentView = null

        // Each ad's view, click and impression listeners are released before the list is emptied.
        miAds.forEach {
            it.unregisterView()
            it.unregisterOnClickListener()
            it.unregisterImpressionListener()
        }
        miAds = listOf()
    }

    fun onLanguageChange(currentInputText: String) =
        scope.launch {
            // The dictionary must be loaded before the text is re-emitted, so that the current
            // input is processed again with the new language's dictionary.
            initPayload.categoryDictionaryMapper.loadCategoriesDictionary(mCurrentPackage)
            mDictName = initPayload.categoryDictionaryMapper.dictName
            userInputFlow.emit(currentInputText)
        }

    fun onNewBobbleIntents(intent:  List<IntentOutput>) = scope.launch {
        newIntentFlow.emit(intent)
    }

    override fun onVelviTecClicked(suggestionItemWrapper: SuggestionItemWrapper, position: Int, clickId: String) {
        onClickedEvent(
            suggestionItemWrapper,
            Orientation.VERTICAL,
            position = position,
            clickId = clickId,
            uiType = "vertical",
            isHighConfidence = isReversedLayoutForDetailsCardUI,
        )
    }

    override fun onVelviTecViewed(suggestionItemWrapper: SuggestionItemWrapper, position: Int) {
        onViewedEvent(
            suggestionItemWrapper,
            Orientation.VERTICAL,
            position,
            "vertical",
            isReversedLayoutForDetailsCardUI
        )
    }

    // Applies the visibility to the view in every constraint set of the motion layout.
    fun setVisibility(constraintId: Int, value: Int) {
        val layout: MotionLayout = findViewById(IdRes.motionLayout)
        val constraintSetIds = layout.constraintSetIds

        // Each set is applied to the layout in turn, so the last set in the list is the one left
        // applied.
        constraintSetIds.forEach {
            val constraintSet = layout.getConstraintSet(it)
            constraintSet?.getConstraint(constraintId)?.propertySet?.apply {
                visibility = value
            }
            constraintSet?.applyTo(layout)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        // Both constructors leave this null, so the top bar check receives a null UI type.
        velviTecConfig = null
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        velviTecConfig = null
        init()
    }

    private fun isInstalledAppsPermissionGiven(): Boolean {
        return DirectAdsSDK.adsAppInterface.hasUserRespondedToTermsOfUser()
    }

    private fun inflateErrorView() {
        // A view stub can be inflated only once, so the inflated view is kept and reused.
        if (errorView == null) {
            errorView = findViewById<ViewStub>(IdRes.errorViewStub).inflate()
        }
    }

    private fun keyboardCloseableClick(function: () -> Unit) {
        DirectAdsSDK.adsAppInterface.setKeyboardVisibility(false, function)
    }

    data class IntentInput(
        val inputText: String,
        val intentOutputs:  List<IntentOutput>
    )

    data class SourceLimit(
        val source: SuggestionSource,
        val maxCount: Int
    ) {
        override fun toString(): String {
            // Shows the source's simple class name and its limit, separated by " - ".
            return "${source::class.java.simpleName} - $maxCount"
        }
    }

}
